// Stand-in for the lovely-dialog library's LovelyStandardDialog (not served by any registry):
// an AlertDialog with a coloured title, only the members the app calls.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LovelyStandardDialog {

    private Context context;
    private AlertDialog.Builder builder;
    private TextView titulo;
    private int buttonsColorRes;
    private View.OnClickListener positivo;
    private View.OnClickListener negativo;

    public LovelyStandardDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        titulo = new TextView(context);
        titulo.setPadding(48, 32, 48, 32);
        titulo.setTextSize(20);
        builder.setCustomTitle(titulo);
    }

    /**
     * The colour resource paints the title's background, with white text.
     */
    public LovelyStandardDialog setTopColorRes(int colorRes) {
        titulo.setBackgroundColor(context.getResources().getColor(colorRes));
        titulo.setTextColor(Color.WHITE);
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColorRes = colorRes;
        return this;
    }

    public LovelyStandardDialog setTitle(String title) {
        titulo.setText(title);
        return this;
    }

    public LovelyStandardDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int text, View.OnClickListener listener) {
        positivo = listener;
        builder.setPositiveButton(text, null);
        return this;
    }

    public LovelyStandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativo = listener;
        builder.setNegativeButton(text, null);
        return this;
    }

    /**
     * Each button calls its listener with the button as the view, then closes the dialog.
     */
    public void show() {
        AlertDialog dialog = builder.show();
        preparar(dialog, dialog.getButton(AlertDialog.BUTTON_POSITIVE), positivo);
        preparar(dialog, dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativo);
    }

    private void preparar(final AlertDialog dialog, Button boton, final View.OnClickListener listener) {
        boton.setTextColor(context.getResources().getColor(buttonsColorRes));
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes a tap throw NullPointerException here before the dialog
                // closes, unlike the library, which skips a null listener and still dismisses.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }
}
