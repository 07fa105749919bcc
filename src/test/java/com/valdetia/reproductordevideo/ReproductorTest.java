/*
 * Robolectric tests that drive the player through MainActivity: most mount clips with the Pantalla
 * helpers, play one by tapping its row with tocar, then work the media controller or the app's
 * buttons with pulsar and check the shadowed VideoView kept in FragmentTwo's static field. pulsar
 * and tocar idle the main looper at once, while idle advances its clock and esperar lets
 * background work finish. Settings go into the "settings" preferences before the step that reads
 * them.
 */
package com.valdetia.reproductordevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.valdetia.reproductordevideo.Activitys.Main2Activity;
import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Fragments.FragmentTwo;
import com.valdetia.reproductordevideo.Models.Store;
import com.valdetia.reproductordevideo.Models.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import device.Almacenamiento;
import device.ShadowMediaScannerConnection;

/**
 * Playing from the list, the player's controls and buttons, the cut screen, an
 * opened file, resuming and the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class ReproductorTest extends Pantalla {

    /**
     * These static flags keep their values from one test to the next in the same class loader;
     * resetting them stops a full-screen, horizontal or action-mode state from leaking in.
     */
    @Before
    public void limpiar() {
        FragmentTwo.isHorizontal = false;
        MainActivity.fullScreen = false;
        MainActivity.isActionMode = false;
    }

    /**
     * Every caller commits, so the value is stored before the step that reads it.
     */
    private static SharedPreferences.Editor ajustes() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
    }

    /** Taps the list row titled nombre. */
    private static void tocar(MainActivity a, String nombre) {
        // Only rows laid out as children can be found; idling afterwards runs what the click
        // posted before the caller asserts.
        RecyclerView lista = (RecyclerView) a.findViewById(R.id.reciclador);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            if (((TextView) fila.findViewById(R.id.lblTitulo)).getText().toString().equals(nombre)) {
                fila.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing row fails here instead of letting a later check fail on the wrong video.
        throw new AssertionError("no row " + nombre);
    }

    private static ShadowVideoView video() {
        return shadowOf(FragmentTwo.mVideoView);
    }

    private static void pulsar(MainActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms, running each delayed task that falls due,
        // such as hiding the controls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the video (the controls show), then moves the seek bar on by keys, 200 ms each. */
    private static void buscar(int teclas) {
        // Clicking the video first shows the controller; with a 4000 ms duration, five presses
        // reach 1000 ms and seven reach 1400 ms.
        FragmentTwo.mVideoView.performClick();
        SeekBar barra = (SeekBar) FragmentTwo.mc.findViewById(com.velvodor.fenster.R.id.fen__media_controller_progress);
        for (int i = 0; i < teclas; i++)
            barra.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    @Test
    public void tocarUnaFilaLaReproduceYPantallaCompletaPideHorizontal() throws Exception {
        montar("a.mp4", "b.mp4");
        MainActivity a = iniciar();
        tocar(a, "a.mp4");
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        // Canonical paths are compared because the view may spell the same file's path differently
        // from new File(sd, ...).
        assertEquals(new File(sd, "a.mp4").getCanonicalPath(), new File(FragmentTwo.mVideoView.getPath()).getCanonicalPath());
        assertEquals(FragmentTwo.mVideoView.getPath(), video().getVideoPath());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        // With the "orientation" setting on, the next play asks for landscape instead of portrait.
        ajustes().putBoolean("orientation", true).commit();
        tocar(a, "b.mp4");
        assertTrue(video().getVideoPath().endsWith("/b.mp4"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // A row still shown for a file removed since plays that file, not another.
        new File(sd, "a.mp4").delete();
        tocar(a, "a.mp4");
        assertTrue(video().getVideoPath().endsWith("/a.mp4"));
        assertEquals(View.GONE, MainActivity.tabLayout.getVisibility());
    }

    @Test
    public void anteriorSiguienteDanLaVueltaPausaBarraYControlesSeOcultan() throws Exception {
        montar("a.mp4", "b.mp4", "c.mp4");
        // A "timeMaximo" of "2" hides the controls two seconds after the seek below: still visible
        // at 1900 ms, gone by 2100 ms.
        ajustes().putString("timeMaximo", "2").commit();
        MainActivity a = iniciar();
        // Previous and next walk the order Store.buscarVideos returns, wrapping at both ends:
        // previous from index 0 gives index 2, next from 2 gives 0.
        List<Video> orden = Store.buscarVideos(a);
        tocar(a, orden.get(0).getNombre());
        pulsar(a, com.velvodor.fenster.R.id.fen__media_controller_previous);
        assertEquals(orden.get(2).getPath(), video().getVideoPath());
        pulsar(a, com.velvodor.fenster.R.id.fen__media_controller_next);
        assertEquals(orden.get(0).getPath(), video().getVideoPath());
        pulsar(a, com.velvodor.fenster.R.id.fen__media_controller_next);
        assertEquals(orden.get(1).getPath(), video().getVideoPath());
        assertTrue(FragmentTwo.mVideoView.isPlaying());

        pulsar(a, com.velvodor.fenster.R.id.fen__media_controller_pause);
        assertFalse(FragmentTwo.mVideoView.isPlaying());
        pulsar(a, com.velvodor.fenster.R.id.fen__media_controller_pause);
        assertTrue(FragmentTwo.mVideoView.isPlaying());

        // The duration gives the bar its range; five 200 ms steps land on 1000 ms, shown as mm:ss
        // beside the 00:04 total.
        video().setDuration(4000);
        buscar(5);
        assertEquals(1000, FragmentTwo.mVideoView.getCurrentPosition());
        TextView actual = (TextView) a.findViewById(com.velvodor.fenster.R.id.fen__media_controller_time_current);
        TextView total = (TextView) a.findViewById(com.velvodor.fenster.R.id.fen__media_controller_time);
        assertEquals("00:01 00:04", actual.getText() + " " + total.getText());

        idle(1900);
        assertEquals(View.VISIBLE, FragmentTwo.mc.getVisibility());
        idle(200);
        assertEquals(View.INVISIBLE, FragmentTwo.mc.getVisibility());
    }

    @Test
    public void girarBrilloSilencioYVolumen() throws Exception {
        montar("a.mp4");
        MainActivity a = iniciar();
        tocar(a, "a.mp4");
        pulsar(a, R.id.btnConf);
        assertEquals(View.GONE, MainActivity.tabLayout.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        pulsar(a, R.id.btnConf);
        assertEquals(View.VISIBLE, MainActivity.tabLayout.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        String niveles = "";
        // Sampled once per press, the first two presses both leave full brightness before it drops
        // to half and then 0.1.
        for (int i = 0; i < 4; i++) {
            pulsar(a, R.id.btnBrillo);
            niveles += a.getWindow().getAttributes().screenBrightness + " ";
        }
        assertEquals("1.0 1.0 0.5 0.1 ", niveles);

        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // Muting acts on the music stream only; the microphone must stay unmuted.
        pulsar(a, R.id.btnVolumen);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        pulsar(a, R.id.btnVolumen);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertFalse(audio.isMicrophoneMute());

        pulsar(a, R.id.btnVolumenNivel);
        assertEquals(View.VISIBLE, a.findViewById(R.id.frameVolumen).getVisibility());
        SeekBar nivel = (SeekBar) a.findViewById(R.id.seek1);
        // setProgress from code still calls the bar's change listener, which sets the stream
        // volume and the label: 3 gives volume 3 and 30 %, the maximum gives 100 %.
        nivel.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Volumen: 30 %", ((TextView) a.findViewById(R.id.lblVolumen)).getText().toString());
        nivel.setProgress(nivel.getMax());
        assertEquals("Volumen: 100 %", ((TextView) a.findViewById(R.id.lblVolumen)).getText().toString());
    }

    /**
     * ShadowMediaScannerConnection replaces Robolectric's default for MediaScannerConnection in
     * this test only; the shared stream must be a MediaStore video content URI, not a file URI.
     */
    @Test
    @Config(shadows = ShadowMediaScannerConnection.class)
    public void compartirElVideoQueSeReproduce() throws Exception {
        montar("a.mp4");
        MainActivity a = iniciar();
        tocar(a, "a.mp4");
        pulsar(a, R.id.btnShare);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", envio.getType());
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(String.valueOf(uri), uri.toString().startsWith("content://media/external/video/media/"));
    }

    @Test
    public void cortarEscribeUnMp4MasCortoYRechazaUnRangoAlReves() throws Exception {
        montar("a.mp4");
        // Leaves the clip one key frame, at 0 s: the stss box keeps its first entry and the rest
        // of it becomes a free box.
        byte[] d = Files.readAllBytes(new File(sd, "a.mp4").toPath());
        // ISO-8859-1 maps each byte to one char, so the index is a byte offset; minus 4 reaches
        // the size field before the type.
        int stss = new String(d, "ISO-8859-1").indexOf("stss") - 4;
        // Box layout: size at 0, type at 4, version and flags at 8, entry count at 12, first entry
        // at 16; size 20 ends the box after that entry, and a new header at 20 takes size 12 and,
        // at 24, type free.
        ByteBuffer.wrap(d).putInt(stss, 20).putInt(stss + 12, 1).putInt(stss + 20, 12);
        System.arraycopy("free".getBytes(), 0, d, stss + 24, 4);
        Files.write(new File(sd, "a.mp4").toPath(), d);
        MainActivity a = iniciar();
        tocar(a, "a.mp4");
        pulsar(a, R.id.btnCortar);
        // The activity is built from this same intent, so it gets the playing path as
        // EXTRA_VIDEO_PATH.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(FragmentTwo.mVideoView.getPath(), intent.getStringExtra("EXTRA_VIDEO_PATH"));
        Main2Activity corte = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        // Cuts are written to this folder on the mounted storage; it must stay empty after a
        // rejected range.
        File dir = new File(Almacenamiento.SDCARD.toFile(), "VideoPlayerApp");

        ((TextView) corte.findViewById(R.id.txtInicio)).setText("3");
        ((TextView) corte.findViewById(R.id.txtFin)).setText("1");
        corte.findViewById(R.id.btnHacerCorte).performClick();
        esperar();
        assertEquals(corte.getString(R.string.fin_antes_inicio), ShadowToast.getTextOfLatestToast());
        assertEquals(0, dir.list().length);

        ((TextView) corte.findViewById(R.id.txtInicio)).setText(".");
        // With "." as start the text can't be read as a time, which gives the missing-times
        // message.
        corte.findViewById(R.id.btnHacerCorte).performClick();
        assertEquals(corte.getString(R.string.faltan_tiempos), ShadowToast.getTextOfLatestToast());

        ((TextView) corte.findViewById(R.id.txtInicio)).setText("1");
        ((TextView) corte.findViewById(R.id.txtFin)).setText("3");
        corte.findViewById(R.id.btnHacerCorte).performClick();
        // The cut finishes later, so up to 100 rounds of esperar wait for a third toast, the
        // saved-file message after the two error toasts.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() < 3; i++)
            esperar();
        File nuevo = new File(dir, "a(1).mp4");
        assertEquals("Video guardado en " + nuevo.getPath(), ShadowToast.getTextOfLatestToast());
        Track pista = MovieCreator.build(nuevo.getPath()).getTracks().get(0);
        // Duration in track ticks divided by the timescale's ticks per second gives seconds.
        double segundos = (double) pista.getDuration() / pista.getTrackMetaData().getTimescale();
        // The start goes back to the key frame at 0 s; the end stays at 3 s.
        assertEquals(3.0, segundos, 0.15);
    }

    @Test
    public void unVideoAbiertoDesdeOtraAppSeReproduce() throws Exception {
        montar("otra/v.mp4");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(sd, "otra/v.mp4")), "video/*");
        // Built without iniciar, so Pantalla's resets and controller are unused; the ACTION_VIEW
        // URI alone leads to the player page, index 1, playing the file's path as given.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        esperar();
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertEquals(new File(sd, "otra/v.mp4").getPath(), video().getVideoPath());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
    }

    @Test
    public void laPosicionDeUnVideoDejadoSeOfreceAlVolver() throws Exception {
        montar("a.mp4", "b.mp4");
        // With "reanudar" on, leaving a video stores its position and the next play of it offers
        // that position.
        ajustes().putBoolean("reanudar", true).commit();
        MainActivity a = iniciar();
        tocar(a, "a.mp4");
        video().setDuration(4000);
        // Seven 200 ms steps leave a.mp4 at 1400 ms when b.mp4 replaces it; b.mp4 has nothing
        // stored, so no offer appears.
        buscar(7);
        tocar(a, "b.mp4");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tocar(a, "a.mp4");
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialogo);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(video().getVideoPath().endsWith("/a.mp4"));
        assertEquals(1400, FragmentTwo.mVideoView.getCurrentPosition());
        assertTrue(FragmentTwo.mVideoView.isPlaying());

        ajustes().putBoolean("reanudar", false).commit();
        tocar(a, "b.mp4");
        tocar(a, "a.mp4");
        // The latest dialog is still the accepted one, so with "reanudar" off no offer was built
        // and a.mp4 starts at 0.
        assertEquals(dialogo, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(video().getVideoPath().endsWith("/a.mp4"));
        assertEquals(0, FragmentTwo.mVideoView.getCurrentPosition());
    }

    @Test
    public void bannerYCadaTerceraReproduccionElAnuncio() throws Exception {
        montar("a.mp4", "b.mp4");
        MainActivity a = iniciar();
        // AdView.loadAd adds a child view, so a non-empty banner shows an ad was requested at
        // start.
        assertTrue(((android.view.ViewGroup) a.findViewById(R.id.adView)).getChildCount() > 0);
        SharedPreferences prefs = a.getSharedPreferences("settings", Context.MODE_PRIVATE);
        tocar(a, "a.mp4");
        // "contPublicidad" counts plays: the third shows the interstitial and sets it back to 0.
        assertEquals(1, prefs.getInt("contPublicidad", -1));
        pulsar(a, com.velvodor.fenster.R.id.fen__media_controller_next);
        assertEquals(2, prefs.getInt("contPublicidad", -1));
        // No dialog has been shown yet in this test, so null here proves the ad waits for the
        // third play.
        assertNull(ShadowDialog.getLatestDialog());
        pulsar(a, com.velvodor.fenster.R.id.fen__media_controller_next);
        Dialog anuncio = ShadowDialog.getLatestDialog();
        assertNotNull(anuncio);
        assertTrue(anuncio.isShowing());
        assertEquals(0, prefs.getInt("contPublicidad", -1));
    }
}
