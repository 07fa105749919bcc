/*
 * Exercises the folder browser that MainActivity shows after "Carpetas" is chosen: navigation and
 * playback, multi-selection with the floating menu, paste clashes, row menus, favorites, sorting,
 * grid layout and search. Each test lays out files, opens the browser with abrir and drives it
 * through entrar and fila, which find rows by their lblNombreFolder text, pulsar for the floating
 * sub-buttons, and esperar. nombres joins the visible rows into one space-separated string, so
 * assertions compare exact order. The outcome is checked both in the rows shown and in the files
 * on the storage.
 */
package com.valdetia.reproductordevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Fragments.FragmentDirectorio;
import com.valdetia.reproductordevideo.Fragments.FragmentOne;
import com.valdetia.reproductordevideo.Fragments.FragmentTwo;
import com.valdetia.reproductordevideo.Models.Video;
import com.valdetia.reproductordevideo.Utils.AdaptadorDirectorio;
import com.valdetia.reproductordevideo.Utils.AdaptadorDirectorioGrid;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import device.ShadowMediaScannerConnection;

import static org.robolectric.Shadows.shadowOf;

/**
 * The folder browser (spinner option 3). The tall screen lets every row of a folder be
 * laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScannerConnection.class, qualifiers = "h1000dp")
public class CarpetasTest extends Pantalla {

    @Before
    public void limpiar() {
        // FragmentDirectorio.action is static, so selection mode left on by one test would
        // otherwise carry into the next.
        FragmentDirectorio.action = false;
    }

    @Test
    public void navegaYReproduce() throws Exception {
        // Hidden files, non-video files and a zip are laid out to show filtering: nota.txt and
        // .oculto.mp4 are not listed at the root, while in VideoPlayerApp c.zip is listed and
        // d.txt is not.
        montar("uno.mp4", "nota.txt", ".oculto.mp4", "carpeta/dos.mp4",
                "VideoPlayerApp/tres.mp4", "VideoPlayerApp/c.zip", "VideoPlayerApp/d.txt");
        MainActivity a = abrir();
        TextView ruta = (TextView) a.findViewById(R.id.lblDirectorio);
        // The browser opens at /storage, listing the internal storage under the display name "SD
        // Interna".
        assertEquals("/storage", ruta.getText().toString());
        assertEquals("SD Interna ", nombres(a));
        entrar(a, "SD Interna");
        assertEquals("/storage/sdcard0", ruta.getText().toString());
        assertEquals("VideoPlayerApp carpeta uno.mp4 ", nombres(a));
        entrar(a, "VideoPlayerApp");
        assertEquals("c.zip tres.mp4 ", nombres(a));
        a.findViewById(R.id.btnUp).performClick();
        esperar();
        entrar(a, "carpeta");
        // Opening a video switches the ViewPager to the player page and loads its absolute path.
        entrar(a, "dos.mp4");
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertEquals("/storage/sdcard0/carpeta/dos.mp4", FragmentTwo.mVideoView.getPath());
        // The first back returns from the player to page 0; the next two climb from carpeta to
        // sdcard0 and then to /storage.
        a.onBackPressed();
        assertEquals(0, MainActivity.viewPager.getCurrentItem());
        a.onBackPressed();
        a.onBackPressed();
        esperar();
        assertEquals("/storage", ruta.getText().toString());
        assertEquals("SD Interna ", nombres(a));
        // At /storage one back doesn't finish the activity and a second one does, so leaving takes
        // two presses at the top.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuFlotante() throws Exception {
        montar("a.mp4", "b.mp4", "c.mp4", "x/d.mp4", "x/y/e.mp4");
        MainActivity a = abrir();
        entrar(a, "SD Interna");
        // mantener sends a real touch down and up to fire the long press that starts selection;
        // b.mp4 is then added with a tap.
        mantener(fila(a, "a.mp4"));
        fila(a, "b.mp4").performClick();
        // Copies a.mp4 and b.mp4; the cut of c.mp4 right after replaces that clipboard, so only
        // c.mp4 reaches x and it leaves the root.
        pulsar(a, 0);
        fila(a, "c.mp4").performLongClick();
        pulsar(a, 1);
        entrar(a, "x");
        pulsar(a, 4);
        esperar();
        assertEquals("c.mp4 d.mp4 y ", nombres(a));
        assertFalse(new File(sd, "c.mp4").exists());
        fila(a, "d.mp4").performLongClick();
        // Button 2 deletes; android.R.id.button1 is the positive button of the confirmation
        // dialog.
        pulsar(a, 2);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        esperar();
        assertEquals("c.mp4 y ", nombres(a));
        assertFalse(new File(sd, "x/d.mp4").exists());
        // A long press on a file and a tap on a folder select both for compression.
        fila(a, "c.mp4").performLongClick();
        fila(a, "y").performClick();
        pulsar(a, 3);
        nombrar("paquete");
        esperar();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The folder is stored with its contents: c.mp4, then y/e.mp4, then the y/ folder entry.
        assertEquals("[c.mp4, y/e.mp4, y/]", entradas(new File(sd, "VideoPlayerApp/paquete.zip")));
    }

    /**
     * Pasted names that are taken: cancel copies nothing; with "Aplicar a todos" ticked then
     * unticked the next clash is still asked (keep both), and ticked there it replaces the rest.
     */
    @Test
    public void pegarPreguntaPorCadaNombre() throws Exception {
        // x already holds 5-byte a.mp4 and b.mp4, so each pasted name clashes.
        montar("a.mp4", "b.mp4", "x/a.mp4", "x/b.mp4");
        Files.write(new File(sd, "x/a.mp4").toPath(), "viejo".getBytes());
        Files.write(new File(sd, "x/b.mp4").toPath(), "viejo".getBytes());
        MainActivity a = abrir();
        entrar(a, "SD Interna");
        copiarAYPegarEnX(a);
        // Cancel stops the whole paste: x still lists only its two old files.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        esperar();
        assertEquals("a.mp4 b.mp4 ", nombres(a));
        // Going back up is needed because copiarAYPegarEnX starts from the root rows.
        a.findViewById(R.id.btnUp).performClick();
        esperar();
        copiarAYPegarEnX(a);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.checkBox).performClick();
        // Ticking and then unticking the box leaves the answer for this clash only.
        d.findViewById(R.id.checkBox).performClick();
        d.findViewById(R.id.btnNo).performClick();
        esperar();
        d = ShadowDialog.getLatestDialog();
        // The next question names b.mp4, showing that the unticked box did not apply "no" to every
        // clash.
        assertTrue(((TextView) d.findViewById(R.id.lblMensaje)).getText().toString().endsWith("b.mp4"));
        d.findViewById(R.id.checkBox).performClick();
        d.findViewById(R.id.btnSi).performClick();
        esperar();
        // a(1).mp4 is the kept-both copy, a.mp4 keeps its 5 bytes, and b.mp4 was replaced with the
        // source's length.
        assertEquals("a(1).mp4 a.mp4 b.mp4 ", nombres(a));
        assertEquals(5, new File(sd, "x/a.mp4").length());
        assertEquals(new File(sd, "b.mp4").length(), new File(sd, "x/b.mp4").length());
    }

    @Test
    public void menuDeFilaYFavorito() throws Exception {
        montar("uno.mp4", "dos.mp4");
        MainActivity a = abrir();
        entrar(a, "SD Interna");
        fila(a, "uno.mp4").findViewById(R.id.icLike).performClick();
        // Favorite state is read back through Video.isFavorito by absolute path; two taps turn it
        // on and then off.
        assertTrue(Video.isFavorito("/storage/sdcard0/uno.mp4", a));
        fila(a, "uno.mp4").findViewById(R.id.icLike).performClick();
        assertFalse(Video.isFavorito("/storage/sdcard0/uno.mp4", a));
        menu(a, "uno.mp4", R.id.action_renombrar);
        // An empty name leaves the rename dialog showing; the valid name is then typed into the
        // same dialog.
        nombrar("");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        nombrar("tres.mp4");
        esperar();
        assertEquals("VideoPlayerApp dos.mp4 tres.mp4 ", nombres(a));
        assertFalse(new File(sd, "uno.mp4").exists());
        menu(a, "dos.mp4", R.id.action_comprimir);
        nombrar("dos");
        esperar();
        assertEquals("[dos.mp4]", entradas(new File(sd, "VideoPlayerApp/dos.zip")));
        menu(a, "dos.mp4", R.id.action_compartir);
        Intent envio = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(envio.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));
        menu(a, "dos.mp4", R.id.action_eliminar);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        esperar();
        assertEquals("VideoPlayerApp tres.mp4 ", nombres(a));
        assertFalse(new File(sd, "dos.mp4").exists());
    }

    @Test
    public void ordenaRejillaYBusca() throws Exception {
        montar("v/a.mp4", "v/b.mp4", "v/c.mp4", "v/.b.mp4", "v/b.txt");
        // Appending 20000 and 10000 zero bytes makes sizes a > c > b, and the times set below
        // order them c < a < b, so every criterion gives a different order.
        Files.write(new File(sd, "v/a.mp4").toPath(), new byte[20000], StandardOpenOption.APPEND);
        Files.write(new File(sd, "v/c.mp4").toPath(), new byte[10000], StandardOpenOption.APPEND);
        long dia = 86400000L;
        new File(sd, "v/a.mp4").setLastModified(1500000000000L + dia);
        new File(sd, "v/b.mp4").setLastModified(1500000000000L + 2 * dia);
        new File(sd, "v/c.mp4").setLastModified(1500000000000L);
        MainActivity a = abrir();
        entrar(a, "SD Interna");
        // action_layout switches to a 3-column grid with the grid adapter; a second toggle brings
        // back the list adapter.
        FragmentOne.toolbarSecundario.getMenu().performIdentifierAction(R.id.action_layout, 0);
        esperar();
        assertEquals(3, ((GridLayoutManager) lista(a).getLayoutManager()).getSpanCount());
        assertTrue(lista(a).getAdapter() instanceof AdaptadorDirectorioGrid);
        entrar(a, "v");
        // v lists only the three visible .mp4 files; .b.mp4 and b.txt are filtered.
        assertEquals("a.mp4 b.mp4 c.mp4 ", nombres(a));
        // Traced orders: criterion 2 with the positive button gives a c b (largest first),
        // criterion 1 with the neutral button gives c a b (oldest first), and criterion 0 with the
        // positive button gives c b a (names descending).
        ordenar(2, DialogInterface.BUTTON_POSITIVE);
        assertEquals("a.mp4 c.mp4 b.mp4 ", nombres(a));
        ordenar(1, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("c.mp4 a.mp4 b.mp4 ", nombres(a));
        FragmentOne.toolbarSecundario.getMenu().performIdentifierAction(R.id.action_layout, 0);
        esperar();
        assertTrue(lista(a).getAdapter() instanceof AdaptadorDirectorio);
        // Switching back to the list keeps the date order just chosen.
        assertEquals("c.mp4 a.mp4 b.mp4 ", nombres(a));
        ordenar(0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("c.mp4 b.mp4 a.mp4 ", nombres(a));
        EditText busqueda = (EditText) FragmentOne.toolbarSecundario.getMenu().findItem(R.id.fake_search)
                .getActionView().findViewById(com.github.dalraro.fakesearchview.R.id.wrapped_search);
        // "B" matches b.mp4 regardless of case; clearing the text restores the full sorted list.
        busqueda.setText("B");
        esperar();
        assertEquals("b.mp4 ", nombres(a));
        busqueda.setText("");
        esperar();
        assertEquals("c.mp4 b.mp4 a.mp4 ", nombres(a));
    }

    /**
     * Folders: cut and pasted with their files; a taken name kept both (as f_copia) or replaced
     * for all.
     */
    @Test
    public void pegaCarpetas() throws Exception {
        // viaje and viajes share a prefix, so the cut of viaje is pasted into a sibling whose name
        // begins with its own.
        montar("f/a.mp4", "g/b.mp4", "x/f/viejo.mp4", "viaje/m.mp4", "viajes/n.mp4");
        MainActivity a = abrir();
        entrar(a, "SD Interna");
        fila(a, "viaje").performLongClick();
        pulsar(a, 1);
        pegarEn(a, "viajes");
        assertTrue(new File(sd, "viajes/viaje/m.mp4").exists());
        fila(a, "g").performLongClick();
        pulsar(a, 1);
        pegarEn(a, "x");
        assertTrue(new File(sd, "x/g/b.mp4").exists());
        assertFalse(new File(sd, "g").exists());
        fila(a, "f").performLongClick();
        pulsar(a, 0);
        pegarEn(a, "x");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        esperar();
        assertTrue(new File(sd, "x/f/viejo.mp4").exists());
        // Keeping both for a folder names the copy f_copia, not a numbered name.
        assertTrue(new File(sd, "x/f_copia/a.mp4").exists());
        fila(a, "f").performLongClick();
        pulsar(a, 0);
        pegarEn(a, "x");
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.checkBox).performClick();
        d.findViewById(R.id.btnSi).performClick();
        esperar();
        // With the box ticked, yes replaces x/f: viejo.mp4 is gone and only a.mp4 remains.
        assertEquals("[a.mp4]", Arrays.toString(new File(sd, "x/f").list()));
    }

    /** A cut file whose copy can't be written (its numbered name is too long) stays. */
    @Test
    public void moverSinCopiaGuardaElOriginal() throws Exception {
        // 255 characters in all; keeping both appends "(1)", and that name is too long to be
        // written.
        String largo = new String(new char[251]).replace('\0', 'l') + ".mp4";
        montar(largo, "x/" + largo);
        MainActivity a = abrir();
        entrar(a, "SD Interna");
        fila(a, largo).performLongClick();
        pulsar(a, 1);
        pegarEn(a, "x");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        esperar();
        assertTrue(new File(sd, largo).exists());
    }

    /**
     * A finger held on v past the long-press time, then lifted.
     */
    private static void mantener(View v) {
        // Both events share the down time t; the looper is idled 200 ms past the long-press
        // timeout so the pending long-press callback runs before the up arrives.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        esperar();
    }

    /**
     * Enters carpeta, pastes there and goes back up.
     */
    private static void pegarEn(MainActivity a, String carpeta) {
        entrar(a, carpeta);
        pulsar(a, 4);
        // btnUp leaves the target folder, so callers can look up rows at the root again.
        a.findViewById(R.id.btnUp).performClick();
        esperar();
    }

    /**
     * Selects a.mp4 and b.mp4 with a long press and a tap, copies them and pastes them into x.
     */
    private static void copiarAYPegarEnX(MainActivity a) {
        fila(a, "a.mp4").performLongClick();
        fila(a, "b.mp4").performClick();
        pulsar(a, 0);
        entrar(a, "x");
        pulsar(a, 4);
    }

    private static void menu(MainActivity a, String nombre, int accion) {
        // The browser's rows use icMenuDir for their popup, not the video list's icMenu.
        fila(a, nombre).findViewById(R.id.icMenuDir).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(accion, 0);
        esperar();
    }

    private static void ordenar(int criterio, int boton) {
        FragmentOne.toolbarSecundario.getMenu().performIdentifierAction(R.id.action_ordenar, 0);
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The sort dialog's list position is the criterion, and boton picks which dialog button
        // confirms it.
        d.getListView().performItemClick(null, criterio, criterio);
        d.getButton(boton).performClick();
        esperar();
    }

    /**
     * Types nombre in the latest text input dialog and confirms it.
     */
    private static void nombrar(String nombre) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(nombre);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String entradas(File zip) throws Exception {
        ArrayList<String> n = new ArrayList<>();
        // zip4j's getFileHeaders returns a raw List, so each element is cast to FileHeader; names
        // keep the order of the headers.
        for (Object h : new ZipFile(zip).getFileHeaders())
            n.add(((FileHeader) h).getFileName());
        return n.toString();
    }

    private MainActivity abrir() {
        MainActivity a = iniciar();
        // elegir picks the spinner entry "Carpetas", which shows the folder browser.
        elegir(a, "Carpetas");
        return a;
    }

    private static RecyclerView lista(MainActivity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerDirectorio);
    }

    private static View fila(MainActivity a, String nombre) {
        RecyclerView l = lista(a);
        for (int i = 0; i < l.getChildCount(); i++) {
            TextView t = (TextView) l.getChildAt(i).findViewById(R.id.lblNombreFolder);
            if (t.getText().toString().equals(nombre))
                return l.getChildAt(i);
        }
        // The message lists what is shown, to tell a filtered row from one not laid out.
        throw new AssertionError(nombre + " not listed: " + nombres(a));
    }

    private static void entrar(MainActivity a, String nombre) {
        fila(a, nombre).performClick();
        esperar();
    }

    private static String nombres(MainActivity a) {
        RecyclerView l = lista(a);
        String s = "";
        for (int i = 0; i < l.getChildCount(); i++)
            s += ((TextView) l.getChildAt(i).findViewById(R.id.lblNombreFolder)).getText() + " ";
        return s;
    }

    /**
     * Opens the floating menu with a tap on the fab and taps its i-th button (0 copy, 1 cut,
     * 2 delete, 3 compress, 4 paste).
     */
    private static void pulsar(MainActivity a, int i) {
        // The tap on the fab opens the circular menu, whose sub-buttons are added as
        // SubActionButton children of the content view.
        a.findViewById(R.id.fab).performClick();
        ViewGroup c = (ViewGroup) a.findViewById(android.R.id.content);
        ArrayList<View> botones = new ArrayList<>();
        for (int j = 0; j < c.getChildCount(); j++)
            if (c.getChildAt(j) instanceof SubActionButton)
                botones.add(c.getChildAt(j));
        // Exactly five sub-buttons must be present, because callers rely on the index order 0
        // copy, 1 cut, 2 delete, 3 compress, 4 paste.
        assertEquals(5, botones.size());
        botones.get(i).performClick();
        esperar();
    }
}
