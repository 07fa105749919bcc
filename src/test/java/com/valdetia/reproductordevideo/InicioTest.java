/*
 * Robolectric tests of MainActivity's launch on storage mounted by the Pantalla helpers: one
 * checks the tabs, the new folder, the spinner's default and the rows, the other rebuilds the
 * activity through the controller that iniciar keeps.
 */
package com.valdetia.reproductordevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.valdetia.reproductordevideo.Activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The launcher opens with three tabs, creates VideoPlayerApp and lists the videos on storage.
 */
@RunWith(RobolectricTestRunner.class)
public class InicioTest extends Pantalla {

    @Test
    public void arrancaConTresPestanasYLosVideos() throws Exception {
        File sd = montar("uno.mp4", "dos.mp4");
        MainActivity a = iniciar();
        assertEquals(3, MainActivity.tabLayout.getTabCount());
        assertTrue(new File(sd, "VideoPlayerApp").isDirectory());
        MaterialSpinner spinner = (MaterialSpinner) a.findViewById(R.id.spinnerOpciones);
        assertEquals("Todos", spinner.getText().toString());
        RecyclerView lista = (RecyclerView) a.findViewById(R.id.reciclador);
        assertEquals(2, lista.getAdapter().getItemCount());
        String nombres = "";
        // The adapter counts all items, but names can only be read from rows laid out as children;
        // contains is used since their order is not tested here.
        for (int i = 0; i < lista.getChildCount(); i++)
            nombres += ((TextView) lista.getChildAt(i).findViewById(R.id.lblTitulo)).getText() + " ";
        assertTrue(nombres, nombres.contains("uno.mp4") && nombres.contains("dos.mp4"));
    }

    /** Back after the system closed the app: the saved pages are made again and list the videos. */
    @Test
    public void vuelveTrasCerrarseLaApp() throws Exception {
        montar("uno.mp4");
        iniciar();
        // recreate destroys the activity and builds a new one from saved state, which
        // controlador.get() then returns; esperar runs the background work that refills its list.
        controlador.recreate();
        esperar();
        RecyclerView lista = (RecyclerView) controlador.get().findViewById(R.id.reciclador);
        assertEquals(1, lista.getAdapter().getItemCount());
    }
}
