/*
 * A dialog that shows a short justified HTML paragraph in a WebView and closes when its button is
 * pressed. onCreateDialog builds the dialog window without a title bar, and onCreateView then
 * inflates the layout, fills the WebView and wires the button to dismiss.
 */
package com.valdetia.reproductordevideo.Fragments;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.valdetia.reproductordevideo.R;

public class FragmentAcercaDe extends DialogFragment {
    private Button btnAceptar;
    private TextView lblTexto;
    WebView webView;

    private static Point size;
    private static float density;

    /**
     * Android recreates fragments through a no-argument constructor, so this must stay public and
     * empty.
     */
    public FragmentAcercaDe() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title feature has to be removed before the dialog gets its content view, which is
        // why it happens here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the DialogFragment places the returned view into the
        // dialog itself.
        View rootView = inflater.inflate(
                R.layout.fragment_fragment_acerca_de, container, false);
        btnAceptar = (Button) rootView.findViewById(R.id.buttonAceptar);
        webView=(WebView)rootView.findViewById(R.id.webview);
        String webPage_es="<html><body><div style=text-align:justify>Reproductor de Video Gratuito es un potente reproductor de videos que permite gestionarlo de manera eficiente a trav&eacutes de tu dispositivo m&oacutevil. </div></body></html>";
        // A transparent WebView lets the dialog's own background show behind the text.
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        webView.loadData(webPage_es, "text/html", "charset=utf-8");


        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }
}
