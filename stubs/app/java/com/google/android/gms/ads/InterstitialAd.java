// Stand-in for Google Mobile Ads' InterstitialAd (ads are not rebuilt): show() opens a plain
// dialog "Anuncio" that closes on tap.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd {

    private Context context;
    private boolean cargado = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void loadAd(AdRequest request) {
        cargado = true;
    }

    public boolean isLoaded() {
        return cargado;
    }

    /**
     * The ad stays loaded after it is shown, so it can be shown again.
     */
    public void show() {
        final Dialog dialog = new Dialog(context);
        TextView texto = new TextView(context);
        texto.setText("Anuncio");
        texto.setGravity(Gravity.CENTER);
        texto.setPadding(48, 96, 48, 96);
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(texto);
        dialog.show();
    }
}
