/*
 * Robolectric tests of the videos page: rows are found by title among the list's laid-out
 * children, the spinner is worked with elegir and the secondary toolbar's menu items are fired by
 * id. clip writes copies whose duration, size and date are set byte by byte so that each sort
 * criterion gives its own order.
 */
package com.valdetia.reproductordevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.dalraro.fakesearchview.FakeSearchView;
import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Fragments.FragmentOne;
import com.valdetia.reproductordevideo.Utils.AdaptadorVideosGrid;
import com.valdetia.reproductordevideo.Utils.AdaptadorVideosLista;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * The videos page's lists, favourites, sorting, layout, search and selection.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosTest extends Pantalla {

    @Test
    public void listasRecientesYFavoritos() throws Exception {
        montar("uno.mp4", "dos.mp4", "tres.mp4");
        MainActivity a = iniciar();
        // Playing uno.mp4 makes it recent; tres.mp4 liked twice leaves favourites again.
        fila(a, "uno.mp4").performClick();
        fila(a, "dos.mp4").findViewById(R.id.icLike).performClick();
        fila(a, "tres.mp4").findViewById(R.id.icLike).performClick();
        fila(a, "tres.mp4").findViewById(R.id.icLike).performClick();
        elegir(a, "Recientes");
        assertEquals("uno.mp4 ", titulos(a));
        elegir(a, "Favoritos");
        assertEquals("dos.mp4 ", titulos(a));
        // Unliking while Favoritos is shown drops the row once background work runs.
        fila(a, "dos.mp4").findViewById(R.id.icLike).performClick();
        esperar();
        assertEquals(0, lista(a).getAdapter().getItemCount());
        elegir(a, "Todos");
        assertEquals(3, lista(a).getAdapter().getItemCount());
    }

    @Test
    public void listaVaciaBuscaDeNuevo() throws Exception {
        // Empty storage shows the not-found image; the clip copied afterwards is picked up once
        // the image is tapped.
        montar();
        MainActivity a = iniciar();
        View imagen = a.findViewById(R.id.imagenNotFound);
        assertEquals(View.VISIBLE, imagen.getVisibility());
        copiarClip(new File(sd, "nuevo.mp4"));
        imagen.performClick();
        // Ten rounds of esperar give the new search time; the image then turns invisible, not
        // gone.
        for (int i = 0; i < 10; i++)
            esperar();
        assertEquals("nuevo.mp4 ", titulos(a));
        assertEquals(View.INVISIBLE, imagen.getVisibility());
    }

    /**
     * The tall screen lets all four rows be laid out, since titulos reads only laid-out children.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void ordenaPorCadaCriterio() throws Exception {
        montar();
        // Ranks of a, b, c, d by date, duration and size, so that the eight orders differ.
        int[][] rangos = {{1, 3, 0, 2}, {3, 0, 1, 2}, {2, 3, 1, 0}};
        // Rank r gives r+1 seconds, (r+1)*100 bytes of padding and r days after the base date; a
        // has date rank 1, 4 s and 300 bytes.
        for (int i = 0; i < 4; i++)
            clip((char) ('a' + i) + ".mp4", rangos[1][i] + 1, (rangos[2][i] + 1) * 100,
                    1500000000000L + rangos[0][i] * 86400000L);
        MainActivity a = iniciar();
        assertEquals(filas("abcd"), titulos(a));
        // Each case is option, direction and expected order: options 0 to 3 sort by name, date,
        // duration and size, and + is ascending; for 1+, date ranks c0 a1 d2 b3 give cadb. The
        // last case restores the starting order.
        String[] casos = {"0-dcba", "1+cadb", "1-bdac", "2+bcda", "2-adcb", "3+dcab", "3-bacd", "0+abcd"};
        for (String c : casos) {
            FragmentOne.toolbarSecundario.getMenu().performIdentifierAction(R.id.action_ordenar, 0);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            int opcion = c.charAt(0) - '0';
            d.getListView().performItemClick(null, opcion, opcion);
            // Neutral applies the ascending order, positive the descending one.
            d.getButton(c.charAt(1) == '+' ? DialogInterface.BUTTON_NEUTRAL
                    : DialogInterface.BUTTON_POSITIVE).performClick();
            esperar();
            assertEquals(c, filas(c.substring(2)), titulos(a));
        }
    }

    @Test
    public void cambiaEntreListaYRejilla() throws Exception {
        montar("uno.mp4", "dos.mp4");
        MainActivity a = iniciar();
        FragmentOne.toolbarSecundario.getMenu().performIdentifierAction(R.id.action_layout, 0);
        esperar();
        RecyclerView l = lista(a);
        // The grid has three columns and its own adapter; toggling again restores the linear list,
        // still in name order.
        assertEquals(3, ((GridLayoutManager) l.getLayoutManager()).getSpanCount());
        assertTrue(l.getAdapter() instanceof AdaptadorVideosGrid);
        assertEquals(2, l.getChildCount());
        FragmentOne.toolbarSecundario.getMenu().performIdentifierAction(R.id.action_layout, 0);
        esperar();
        assertFalse(l.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(l.getAdapter() instanceof AdaptadorVideosLista);
        assertEquals("dos.mp4 uno.mp4 ", titulos(a));
    }

    @Test
    public void buscaPorNombre() throws Exception {
        montar("uno.mp4", "Dos.mp4", "tres.mp4");
        MainActivity a = iniciar();
        FakeSearchView busqueda = (FakeSearchView) FragmentOne.toolbarSecundario.getMenu()
                .findItem(R.id.fake_search).getActionView();
        EditText texto = (EditText) busqueda.findViewById(
                com.github.dalraro.fakesearchview.R.id.wrapped_search);
        // Matching ignores case: "O" finds uno.mp4 and Dos.mp4, "OS" only Dos.mp4, and widening
        // the text back must give the same rows again.
        texto.setText("O");
        esperar();
        String o = titulos(a);
        assertEquals(2, lista(a).getChildCount());
        assertFalse(o.contains("tres.mp4"));
        texto.setText("OS");
        esperar();
        assertEquals("Dos.mp4 ", titulos(a));
        texto.setText("O");
        esperar();
        assertEquals(o, titulos(a));
        texto.setText("");
        esperar();
        assertEquals(3, lista(a).getChildCount());
    }

    @Test
    public void seleccionYAtras() throws Exception {
        montar("uno.mp4", "dos.mp4");
        MainActivity a = iniciar();
        // A long press starts selection: the menu swaps search for copy and the row turns grey.
        fila(a, "uno.mp4").performLongClick();
        SwipeRefreshLayout refresco = (SwipeRefreshLayout) a.findViewById(R.id.swipeRefresh);
        // A pull as the gesture makes it: the spinner turns, then the page is told.
        refresco.setRefreshing(true);
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // field; during selection the listener ends the refresh.
        Field oyente = SwipeRefreshLayout.class.getDeclaredField("mListener");
        oyente.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) oyente.get(refresco)).onRefresh();
        assertFalse(refresco.isRefreshing());
        Menu menu = FragmentOne.toolbarSecundario.getMenu();
        assertNotNull(menu.findItem(R.id.action_copiar));
        assertNull(menu.findItem(R.id.fake_search));
        int gris = a.getResources().getColor(R.color.colorGris);
        assertEquals(gris, ((ColorDrawable) fila(a, "uno.mp4").getBackground()).getColor());
        // The first back press only leaves selection; the second finishes the activity.
        a.onBackPressed();
        esperar();
        assertNotNull(menu.findItem(R.id.fake_search));
        assertNull(menu.findItem(R.id.action_copiar));
        assertFalse(fila(a, "uno.mp4").getBackground() instanceof ColorDrawable);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * Copies the clip as nombre with the given duration (s), padding (bytes) and date.
     */
    private void clip(String nombre, int segundos, int relleno, long fecha) throws Exception {
        File f = new File(sd, nombre);
        copiarClip(f);
        byte[] d = Files.readAllBytes(f.toPath());
        // From the "mvhd" type, a version-0 box holds version and flags, two times and the
        // timescale before the duration at offset 20; segundos*1000 there means segundos seconds
        // when the timescale is 1000.
        ByteBuffer.wrap(d).putInt(new String(d, "ISO-8859-1").indexOf("mvhd") + 20, segundos * 1000);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(d);
            // Appends a zero-filled box of relleno bytes typed free, so the file grows by relleno
            // while readers skip it.
            out.write(ByteBuffer.allocate(relleno).putInt(relleno).put("free".getBytes()).array());
        }
        // Set last, since writing the file changes its modified time.
        f.setLastModified(fecha);
    }

    private static RecyclerView lista(MainActivity a) {
        return (RecyclerView) a.findViewById(R.id.reciclador);
    }

    private static View fila(MainActivity a, String nombre) {
        RecyclerView l = lista(a);
        for (int i = 0; i < l.getChildCount(); i++) {
            TextView t = (TextView) l.getChildAt(i).findViewById(R.id.lblTitulo);
            if (t.getText().toString().equals(nombre))
                return l.getChildAt(i);
        }
        throw new AssertionError(nombre + " not listed: " + titulos(a));
    }

    private static String titulos(MainActivity a) {
        RecyclerView l = lista(a);
        String s = "";
        for (int i = 0; i < l.getChildCount(); i++)
            s += ((TextView) l.getChildAt(i).findViewById(R.id.lblTitulo)).getText() + " ";
        return s;
    }

    private static String filas(String letras) {
        // Turns "abc" into "a.mp4 b.mp4 c.mp4 ", the trailing-space format titulos returns.
        return letras.replaceAll("(.)", "$1.mp4 ");
    }
}
