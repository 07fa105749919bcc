/*
 * Wraps an inflated EditText in a FrameLayout and forwards its events to one OnSearchListener:
 * every text change goes to onSearch with the whole current text, and the keyboard's search action
 * goes to onSearchHint. Both callbacks read the single listener field, which setOnSearchListener
 * replaces, so only the latest listener is called.
 */
package com.github.dalraro.fakesearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Search box for the toolbar: an EditText (wrapped_search) that reports each change of its text
 * with onSearch, and the keyboard's search action with onSearchHint.
 */
public class FakeSearchView extends FrameLayout {

    private OnSearchListener listener;

    public interface OnSearchListener {
        void onSearch(FakeSearchView fakeSearchView, CharSequence query);

        void onSearchHint(FakeSearchView fakeSearchView, CharSequence query);
    }

    public FakeSearchView(Context context) {
        this(context, null);
    }

    public FakeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views under this FrameLayout, which is why
        // findViewById on this view finds wrapped_search on the next line.
        LayoutInflater.from(context).inflate(R.layout.fake_search_view, this, true);
        final EditText texto = (EditText) findViewById(R.id.wrapped_search);

        texto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restoring a saved screen sets the text before any listener is given.
                if (listener != null)
                    listener.onSearch(FakeSearchView.this, s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        texto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and reported; returning true marks it
                // consumed, while any other action returns false so the EditText's default
                // handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listener.onSearchHint(FakeSearchView.this, v.getText());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops the onSearch calls.
     */
    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }
}
