package com.valdetia.reproductordevideo;

import android.os.Looper;
import android.widget.ListView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Fragments.FragmentOne;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import device.Almacenamiento;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: mounts storage with copies of clip.mp4, starts MainActivity from its launcher intent
 * and waits for the background tasks.
 */
public abstract class Pantalla {

    protected File sd;
    /** Drives the activity that iniciar started. */
    protected ActivityController<MainActivity> controlador;

    /**
     * Mounts a fresh storage holding a copy of the test clip under each name (a path may hold
     * folders).
     */
    protected File montar(String... nombres) throws Exception {
        sd = Almacenamiento.montar();
        for (String n : nombres)
            copiarClip(new File(sd, n));
        return sd;
    }

    protected static void copiarClip(File destino) throws Exception {
        destino.getParentFile().mkdirs();
        try (InputStream in = Pantalla.class.getResourceAsStream("/clip.mp4")) {
            Files.copy(in, destino.toPath());
        }
    }

    protected MainActivity iniciar() {
        FragmentOne.indexSpinner = 0;
        MainActivity.linealLayout = true;
        MainActivity.copiar = -1;
        controlador = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controlador.get();
        esperar();
        return a;
    }

    /**
     * Lets AsyncTasks finish and runs what they posted to the main thread.
     */
    protected static void esperar() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Picks an option of the spinner as a tap on its popup does.
     */
    protected static void elegir(MainActivity a, String opcion) {
        MaterialSpinner s = (MaterialSpinner) a.findViewById(R.id.spinnerOpciones);
        s.expand();
        ListView l = s.getListView();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (opcion.equals(l.getAdapter().getItem(i).toString()))
                l.performItemClick(null, i, i);
        esperar();
        assertEquals(opcion, s.getText().toString());
    }
}
