/*
 * Starts MainActivity, selects the settings page and taps preference rows by key as a user would,
 * checking what each tap leaves in the "settings" SharedPreferences, in Configuracion, on the tabs
 * and in the started intents or dialogs. tocar finds a row through the SettingsFragment's ListView
 * and its adapter, and colorItem finds a swatch inside the colour dialog by its private colour
 * field. esperar() follows each action before anything is checked.
 */
package com.valdetia.reproductordevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.thebluealliance.spectrum.SpectrumDialog;
import com.thebluealliance.spectrum.internal.ColorItem;
import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Fragments.FragmentOne;
import com.valdetia.reproductordevideo.Fragments.SettingsFragment;
import com.valdetia.reproductordevideo.Models.Configuracion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import device.ShadowMediaScannerConnection;

/**
 * The settings tab's rows (colour, full screen, resume, controls time, share, other apps,
 * about), tapped as a user from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScannerConnection.class)
public class AjustesTest extends Pantalla {

    private MainActivity a;
    private SharedPreferences prefs;

    @Before
    public void abrirAjustes() throws Exception {
        montar();
        a = iniciar();
        MainActivity.tabLayout.getTabAt(2).select();
        esperar();
        prefs = a.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Taps the row of the settings list that holds the preference with that key.
     */
    private void tocar(String key) {
        ListView lista = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof SettingsFragment)
                lista = (ListView) f.getView();
        // The fragment's view is a ListView because PreferenceListFragment builds one in
        // onCreateView, and the adapter's items are the Preference objects, so keys are compared
        // directly. A key with no row fails the test with "sin fila".
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            if (key.equals(((Preference) lista.getAdapter().getItem(i)).getKey())) {
                // Clicking through the ListView reaches the preference's click handling, as a tap
                // on the row would.
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
                esperar();
                return;
            }
        throw new AssertionError("sin fila " + key);
    }

    /**
     * Depth-first search of the view tree for the first ColorItem whose mColor equals color; the
     * field is private, hence reflection. A ColorItem of another colour ends its branch, and null
     * means no match anywhere.
     */
    private static ColorItem colorItem(View v, int color) throws Exception {
        if (v instanceof ColorItem) {
            Field f = ColorItem.class.getDeclaredField("mColor");
            f.setAccessible(true);
            return f.getInt(v) == color ? (ColorItem) v : null;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ColorItem c = colorItem(((ViewGroup) v).getChildAt(i), color);
                if (c != null)
                    return c;
            }
        return null;
    }

    @Test
    public void colorGuardaPrimeroYSegundoYPintaLasPestanas() throws Exception {
        tocar("color");
        SpectrumDialog d = (SpectrumDialog) a.getSupportFragmentManager().findFragmentByTag("dialog_demo_1");
        android.support.v7.app.AlertDialog dialogo = (android.support.v7.app.AlertDialog) d.getDialog();
        // 0xFFF39C12 is the opaque form of the colour #F39C12 that the preference is expected to
        // store.
        colorItem(dialogo.getWindow().getDecorView(), 0xFFF39C12).performClick();
        esperar();
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertEquals("#F39C12", prefs.getString("colorPrimero", null));
        // Only the first colour is picked; the test expects the second one to be set as well, to
        // #34495E.
        assertEquals("#34495E", prefs.getString("colorSegundo", null));
        assertEquals(0xFFF39C12, ((ColorDrawable) MainActivity.tabLayout.getBackground()).getColor());
        assertEquals(0xFFF39C12, ((ColorDrawable) FragmentOne.toolbarSecundario.getBackground()).getColor());
    }

    @Test
    public void pantallaCompletaReanudarYTiempoLleganAConfiguracion() {
        Configuracion conf = new Configuracion(a);
        // Both flags start false, and the same conf is checked again after the taps, so
        // Configuracion must give the new values without being made again.
        assertFalse(conf.isFullScreen() || conf.getReanudar());
        tocar("orientation");
        tocar("reanudar");
        tocar("timeMaximo");
        AlertDialog lista = (AlertDialog) ShadowDialog.getLatestDialog();
        // The third entry of the time list is chosen; the test expects it stored as the string
        // "10" and read back by getTimeMaximo as the number 10.
        lista.getListView().performItemClick(null, 2, 2);
        esperar();
        assertFalse(lista.isShowing());
        assertTrue(prefs.getBoolean("orientation", false) && prefs.getBoolean("reanudar", false));
        assertEquals("10", prefs.getString("timeMaximo", null));
        assertTrue(conf.isFullScreen());
        assertTrue(conf.getReanudar());
        assertEquals(10, conf.getTimeMaximo());
    }

    @Test
    public void compartirOtrasYAcercaDe() {
        tocar("compartir");
        Intent enviado = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, enviado.getAction());
        assertEquals("text/plain", enviado.getType());
        assertTrue(enviado.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.valdetia.reproductordevideo"));

        // No app opens the store link: the error is only logged.
        shadowOf(a.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent no
        // activity resolves; the test then expects no started activity and an ERROR entry under
        // the tag "OTRASAPP: ".
        tocar("otras");
        assertNull(shadowOf(a).getNextStartedActivity());
        boolean registrado = false;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("OTRASAPP: "))
            registrado |= l.type == android.util.Log.ERROR;
        assertTrue(registrado);

        tocar("acercade");
        DialogFragment acerca = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SimpleDialog");
        assertTrue(acerca.getDialog().isShowing());
        acerca.getDialog().findViewById(R.id.buttonAceptar).performClick();
        esperar();
        // After Aceptar, the fragment must be gone from the manager, not only its dialog hidden.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("SimpleDialog"));
    }
}
