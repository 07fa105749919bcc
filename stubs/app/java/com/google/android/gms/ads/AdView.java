// Stand-in for Google Mobile Ads' AdView (ads are not rebuilt): loadAd shows a grey
// "Anuncio" placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the loaded banner: grey text "Anuncio".
     */
    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView texto = new TextView(getContext());
        texto.setText("Anuncio");
        texto.setGravity(Gravity.CENTER);
        texto.setBackgroundColor(Color.LTGRAY);
        texto.setPadding(0, 12, 0, 12);
        addView(texto, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
