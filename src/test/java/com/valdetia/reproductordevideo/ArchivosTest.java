/*
 * Drives MainActivity's video list under Robolectric and checks each row-menu file operation
 * against the real files on the test storage. Each test lays out files, starts the activity, and
 * reaches a feature through menu (the row's popup), selector, entrar and pegar (the folder picker
 * dialog). Because the work finishes asynchronously behind progress and question dialogs, the
 * tests wait with hasta, idle and terminar. Results are judged from file existence and lengths,
 * zip entries, the content resolver and the RecyclerView rows.
 */
package com.valdetia.reproductordevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Models.Cortapapeles;
import com.valdetia.reproductordevideo.Models.Fila;
import com.valdetia.reproductordevideo.Models.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import device.Almacenamiento;
import device.ShadowMediaScannerConnection;

/**
 * A video row's menu copies and moves through the folder picker (name clashes asked), deletes,
 * renames, shares and compresses.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchivosTest extends Pantalla {

    /**
     * The activity under test; set by iniciar in each test and read by lista, menu and the
     * shadowOf calls.
     */
    private MainActivity a;

    @Before
    public void limpiar() {
        // MainActivity keeps action mode, the chosen option and the clipboard in static fields,
        // which outlive an activity; clearing them stops one test's selection or pending paste
        // from carrying into the next.
        MainActivity.isActionMode = false;
        MainActivity.opcion = 0;
        Cortapapeles.cortapapeles.clear();
    }

    @Test
    public void copiaYMueveConElSelectorDeCarpetas() throws Exception {
        // The text files inside a and b make those folders exist so the picker can list them.
        montar("uno.mp4", "a/x.txt", "b/x.txt");
        a = iniciar();
        ListView l = selector("uno.mp4", R.id.action_copiar);
        // The picker lists sdcard0 at its starting level, so sdcard0 is entered before any folder
        // on it.
        entrar(l, "sdcard0");
        entrar(l, "a");
        // Visiting a and then going up checks navigation: the later assertion that a/uno.mp4 is
        // absent shows the paste landed in b, not in the folder seen earlier.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNavUp).performClick();
        entrar(l, "b");
        terminar(pegar());
        // Equal lengths show the whole file was copied, while the source is still there, unlike
        // after the move below.
        assertEquals(new File(sd, "uno.mp4").length(), new File(sd, "b/uno.mp4").length());
        assertFalse(new File(sd, "a/uno.mp4").exists());

        // The row is still shown after the copy, so its menu can start the move.
        l = selector("uno.mp4", R.id.action_mover);
        entrar(l, "sdcard0");
        entrar(l, "a");
        terminar(pegar());
        assertFalse(new File(sd, "uno.mp4").exists());
        assertTrue(new File(sd, "a/uno.mp4").exists());
    }

    /** A taken name: cancel copies nothing, "no" keeps both, "yes" replaces. */
    @Test
    public void unNombreOcupadoPreguntaQueHacer() throws Exception {
        montar("uno.mp4");
        File viejo = new File(sd, "b/uno.mp4");
        viejo.getParentFile().mkdirs();
        // The old b/uno.mp4 holds the 5 bytes of "viejo", so a kept file measures 5 and a replaced
        // one takes the source's length.
        Files.write(viejo.toPath(), "viejo".getBytes());
        a = iniciar();
        long largo = new File(sd, "uno.mp4").length();

        pegarConConflicto("uno.mp4", R.id.action_copiar, R.id.btnCancel);
        // After cancel, b still holds only the old file with its 5 bytes untouched.
        assertEquals(1, viejo.getParentFile().list().length);
        assertEquals(5, viejo.length());

        pegarConConflicto("uno.mp4", R.id.action_copiar, R.id.btnNo);
        // Keeping both writes the copy as uno(1).mp4 next to the unchanged old file.
        assertEquals(largo, new File(sd, "b/uno(1).mp4").length());
        assertEquals(5, viejo.length());

        pegarConConflicto("uno.mp4", R.id.action_copiar, R.id.btnSi);
        assertEquals(largo, viejo.length());
        // Replacing reuses uno.mp4, so b still holds two files: uno.mp4 with the new contents and
        // uno(1).mp4 from the step before.
        assertEquals(2, viejo.getParentFile().list().length);
    }

    /** A move whose copy can't be written (the numbered name is too long) keeps the file. */
    @Test
    public void unMovimientoFallidoGuardaElArchivo() throws Exception {
        // 251 letters plus ".mp4" is 255 characters; keeping both appends "(1)" and gives a
        // 258-character name that can't be written.
        String largo = new String(new char[251]).replace('\0', 'l') + ".mp4";
        montar(largo, "b/" + largo);
        a = iniciar();
        pegarConConflicto(largo, R.id.action_mover, R.id.btnNo);
        // The source still existing shows the failed copy did not lead to its deletion.
        assertTrue(new File(sd, largo).exists());
    }

    @Test
    public void eliminaLaFilaYElArchivo() throws Exception {
        montar("uno.mp4", "dos.mp4");
        a = iniciar();
        menu("uno.mp4", R.id.action_eliminar);
        // Confirms the deletion prompt; the file goes away asynchronously, hence the wait with
        // hasta.
        boton(DialogInterface.BUTTON_POSITIVE);
        hasta(() -> !new File(sd, "uno.mp4").exists());
        // One row left shows that only the deleted video's row was removed from the adapter.
        assertEquals(1, lista().getAdapter().getItemCount());
        assertNull(fila("uno.mp4"));
        assertTrue(new File(sd, "dos.mp4").exists());
    }

    @Test
    public void renombraYRechazaUnNombreVacio() throws Exception {
        montar("uno.mp4");
        a = iniciar();
        menu("uno.mp4", R.id.action_renombrar);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText texto = (EditText) shadowOf(d).getView();
        texto.setText("");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty name leaves the dialog open and the file under its old name.
        assertTrue(d.isShowing());
        assertTrue(new File(sd, "uno.mp4").exists());

        // A rename that fails (no such folder) leaves the row as it was.
        texto.setText("no/existe.mp4");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets any queued rename work run before the row is looked up again.
        idle();
        assertNotNull(fila("uno.mp4"));
        // A fresh rename dialog is opened from the row's menu for the valid name.
        menu("uno.mp4", R.id.action_renombrar);
        d = ShadowAlertDialog.getLatestAlertDialog();
        texto = (EditText) shadowOf(d).getView();
        texto.setText("nuevo.mp4");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait is on the row's title text, so it passes only once the list shows the renamed
        // row.
        hasta(() -> ((TextView) fila("nuevo.mp4").findViewById(R.id.lblTitulo)).getText().toString().equals("nuevo.mp4"));
        assertFalse(d.isShowing());
        assertFalse(new File(sd, "uno.mp4").exists());
        assertTrue(new File(sd, "nuevo.mp4").exists());
    }

    @Test
    @Config(shadows = ShadowMediaScannerConnection.class)
    public void compartePorElSelectorConLaUriDelArchivo() throws Exception {
        // The chooser wraps the send intent whose EXTRA_STREAM is resolved back through the
        // content resolver to the DATA column; canonical files are compared so different spellings
        // of the same storage path still match.
        montar("uno.mp4");
        a = iniciar();
        menu("uno.mp4", R.id.action_compartir);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        Cursor c = a.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(new File(sd, "uno.mp4").getCanonicalFile(), new File(c.getString(0)).getCanonicalFile());
    }

    /** The zip holds the file and the progress closes; a taken name is kept as (1) or replaced. */
    @Test
    public void comprimeEnVideoPlayerApp() throws Exception {
        montar("uno.mp4");
        a = iniciar();
        // Archives go into VideoPlayerApp on the storage, named from the typed text plus ".zip".
        File zip = new File(sd, "VideoPlayerApp/pack.zip");
        terminar(comprimir("pack"));
        assertTrue(contiene(zip));

        // A second compress to the same name asks first; the negative button keeps pack.zip and
        // writes pack(1).zip.
        comprimir("pack");
        terminar(boton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(contiene(new File(sd, "VideoPlayerApp/pack(1).zip")));

        // Overwriting pack.zip with 5 bytes that aren't a zip lets contiene succeed only if the
        // positive answer really replaced it.
        Files.write(zip.toPath(), "viejo".getBytes());
        comprimir("pack");
        terminar(boton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(contiene(zip));
        // No pack(2).zip shows that replacing did not also write a numbered copy.
        assertFalse(new File(sd, "VideoPlayerApp/pack(2).zip").exists());
    }

    /** Copies or moves nombre into b, where the name is taken, and answers the clash. */
    private void pegarConConflicto(String nombre, int accion, int respuesta) throws Exception {
        ListView l = selector(nombre, accion);
        entrar(l, "sdcard0");
        entrar(l, "b");
        Dialog progreso = pegar();
        // The clash question appears only after the paste task starts, so the loop waits for a
        // showing dialog that has the yes button before clicking the chosen answer.
        hasta(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnSi) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(respuesta).performClick();
        // progreso is the dialog pegar returned, captured before the clash dialog became the
        // latest one.
        terminar(progreso);
    }

    /** Taps the picker's paste button and returns the progress dialog it opens. */
    private Dialog pegar() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPegar).performClick();
        // Read right after the click, the latest dialog is the progress dialog that terminar
        // checks.
        return ShadowDialog.getLatestDialog();
    }

    /** Types the zip name and confirms; returns the dialog shown next. */
    private Dialog comprimir(String nombre) {
        menu("uno.mp4", R.id.action_comprimir);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(nombre);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the task's progress dialog closes. */
    private static void terminar(Dialog progreso) throws Exception {
        // Fails at once if the click opened anything but a progress dialog, such as a clash
        // question.
        assertTrue(progreso instanceof ProgressDialog);
        hasta(() -> !progreso.isShowing());
    }

    private static boolean contiene(File zip) throws Exception {
        try (ZipFile z = new ZipFile(zip)) {
            // The entry must be named uno.mp4 exactly, so the file sits at the archive's root with
            // no folder prefix.
            return z.getEntry("uno.mp4") != null;
        }
    }

    /** Taps a button of the latest (support) alert dialog; returns the dialog shown next. */
    private static Dialog boton(int cual) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(cual).performClick();
        // idle lets the button's handler open the next dialog before that dialog is returned.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private RecyclerView lista() {
        return (RecyclerView) a.findViewById(R.id.reciclador);
    }

    /** The row shown for the video at that path on the storage. */
    private View fila(String ruta) {
        RecyclerView l = lista();
        for (int i = 0; i < l.getChildCount(); i++) {
            // Rows are matched by the path of their Video tag against ruta resolved under
            // Almacenamiento.SDCARD, so ruta is relative to that root.
            if (((Video) l.getChildAt(i).getTag()).getPath().equals(Almacenamiento.SDCARD.resolve(ruta).toString()))
                return l.getChildAt(i);
        }
        // A null result is what the deletion test asserts; menu would fail on it with a
        // NullPointerException.
        return null;
    }

    /** Opens the row's menu and taps the item. */
    private void menu(String nombre, int item) {
        fila(nombre).findViewById(R.id.icMenu).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // performIdentifierAction runs the item's handler without the popup being drawn.
        p.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private ListView selector(String nombre, int item) {
        menu(nombre, item);
        // The item opens the folder picker dialog; its list is returned for entrar to walk.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.directoryList);
    }

    private void entrar(ListView l, String nombre) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Items are Fila objects matched by the plain name of getF(), so a folder is found by
            // name, not by path.
            if (((Fila) l.getAdapter().getItem(i)).getF().getName().equals(nombre)) {
                l.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Failing when the name isn't listed keeps a test from going on in the wrong folder.
        throw new AssertionError(nombre + " no está en el selector");
    }

    /** Lets 50 ms pass and runs what is due, for at most a second: a flood of tasks fails. */
    private static void idle() {
        // Advancing the clock 50 ms makes delayed posts due; the one-second real-time cap ends the
        // loop if tasks keep posting more.
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        for (long fin = System.currentTimeMillis() + 1000; !l.isIdle() && System.currentTimeMillis() < fin; )
            l.runOneTask();
    }

    /** Runs the main looper until the condition holds, for up to 20 s. */
    private static void hasta(Callable<Boolean> condicion) throws Exception {
        // Each round idles the main looper and then sleeps 50 ms of real time, so background
        // threads can finish and post their results.
        for (long fin = System.currentTimeMillis() + 20000; !condicion.call() && System.currentTimeMillis() < fin; ) {
            idle();
            Thread.sleep(50);
        }
        // Checking once more after the loop turns a timeout into a failed assertion.
        assertTrue(condicion.call());
    }
}
