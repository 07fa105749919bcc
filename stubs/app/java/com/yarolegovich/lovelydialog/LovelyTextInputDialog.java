// Stand-in for the lovely-dialog library's LovelyTextInputDialog (not served by any registry):
// an AlertDialog with a text field, only the members the app calls.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class LovelyTextInputDialog {

    public interface TextFilter {
        boolean check(String text);
    }

    public interface OnTextInputConfirmListener {
        void onTextInputConfirmed(String text);
    }

    private AlertDialog.Builder builder;
    private EditText input;
    private String error;
    private TextFilter filter;
    private OnTextInputConfirmListener listener;

    public LovelyTextInputDialog(Context context, int theme) {
        builder = new AlertDialog.Builder(context, theme);
        input = new EditText(builder.getContext());
        builder.setView(input);
    }

    public LovelyTextInputDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public LovelyTextInputDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public LovelyTextInputDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public LovelyTextInputDialog setInitialInput(String text) {
        input.setText(text);
        return this;
    }

    /**
     * Text that the filter rejects is refused with the error shown on the field.
     */
    public LovelyTextInputDialog setInputFilter(String error, TextFilter filter) {
        this.error = error;
        this.filter = filter;
        return this;
    }

    public LovelyTextInputDialog setConfirmButton(int text, OnTextInputConfirmListener listener) {
        this.listener = listener;
        builder.setPositiveButton(text, null);
        return this;
    }

    /**
     * The confirm button keeps the dialog open while the filter rejects the text; accepted text
     * goes to the listener and the dialog closes.
     */
    public void show() {
        final AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!filter.check(text)) {
                    input.setError(error);
                } else {
                    listener.onTextInputConfirmed(text);
                    dialog.dismiss();
                }
            }
        });
    }
}
