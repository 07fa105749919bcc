/*
 * Inflates the control layout and wires its buttons and bars to a MediaPlayerControl, which must
 * be set through setMediaPlayer before show or any tap because both read it. show makes the view
 * visible, refreshes it at once and then every second through actualizar, and posts ocultar to
 * hide it and stop the refresh after the configured time. The previous and next buttons are passed
 * to the OnClicListener, and the volume bar writes straight to the music stream.
 */
package com.velvodor.fenster.controller;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdetia.reproductordevideo.Models.Configuracion;
import com.velvodor.fenster.R;

import java.util.Locale;

/**
 * The player controls: play/pause, previous, next, the progress bar with its times, and the
 * brightness and volume bars.
 */
public class MediaFensterPlayerController extends FrameLayout implements View.OnClickListener {

    /**
     * Receives the previous (1) and next (2) buttons.
     */
    public interface OnClicListener {
        void doAtras(int btn);
    }

    private MediaController.MediaPlayerControl player;
    private OnClicListener clicListener;
    private ImageButton btnPausa;
    private SeekBar progreso;
    private TextView lblActual;
    private TextView lblTotal;
    private View[] barras;

    private final Runnable ocultar = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
            // Stopping actualizar here ends the once-a-second refresh while nothing is visible.
            removeCallbacks(actualizar);
        }
    };

    /**
     * Refreshes the bar and the times every second while the controls are shown.
     */
    private final Runnable actualizar = new Runnable() {
        @Override
        public void run() {
            actualizarProgreso();
            // Posting itself again keeps the loop going until ocultar or show removes it.
            postDelayed(this, 1000);
        }
    };

    public MediaFensterPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fen__view_media_controller, this);
        btnPausa = (ImageButton) findViewById(R.id.fen__media_controller_pause);
        progreso = (SeekBar) findViewById(R.id.fen__media_controller_progress);
        lblActual = (TextView) findViewById(R.id.fen__media_controller_time_current);
        lblTotal = (TextView) findViewById(R.id.fen__media_controller_time);
        SeekBar volumen = (SeekBar) findViewById(R.id.fen__media_controller_volume);
        barras = new View[]{findViewById(R.id.bombillo), findViewById(R.id.fen__media_controller_brightness),
                findViewById(R.id.musica), volumen};

        btnPausa.setOnClickListener(this);
        findViewById(R.id.fen__media_controller_previous).setOnClickListener(this);
        findViewById(R.id.fen__media_controller_next).setOnClickListener(this);

        progreso.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touches seek, because the setProgress calls in actualizarProgreso also
                // reach this listener. The bar's scale is milliseconds, since its max is the
                // duration, so progress goes to seekTo unchanged.
                if (fromUser) {
                    player.seekTo(progress);
                    lblActual.setText(formatear(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        volumen.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The current volume is set before the listener is attached, so it is not written back to
        // the stream.
        volumen.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the volume without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Called by FensterVideoView.setMediaController.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    public void setClicListener(OnClicListener clicListener) {
        this.clicListener = clicListener;
    }

    /**
     * Shows the controls and hides them after the "timeMaximo" setting, in seconds. A new call
     * starts the count again.
     */
    public void show() {
        setVisibility(VISIBLE);
        // Both runnables are removed first, so a repeated show leaves one refresh loop and one
        // pending hide, not several.
        removeCallbacks(ocultar);
        removeCallbacks(actualizar);
        actualizar.run();
        // Example: a setting of 5 hides the controls 5000 ms later.
        postDelayed(ocultar, new Configuracion(getContext()).getTimeMaximo() * 1000);
    }

    /**
     * true shows the brightness and volume bars with their icons, false hides them.
     */
    public void mostrarControles(boolean mostrar) {
        for (View v : barras) {
            v.setVisibility(mostrar ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fen__media_controller_previous:
                clicListener.doAtras(1);
                break;
            case R.id.fen__media_controller_next:
                clicListener.doAtras(2);
                break;
            case R.id.fen__media_controller_pause:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                break;
        }
        // Every tap, even on previous or next, shows the controls again and restarts their hide
        // countdown; the immediate refresh also shows the new play or pause icon at once.
        show();
    }

    private void actualizarProgreso() {
        int posicion = player.getCurrentPosition();
        int duracion = player.getDuration();
        // The max is reset on each refresh, so a duration that becomes known after loading still
        // scales the bar.
        progreso.setMax(duracion);
        progreso.setProgress(posicion);
        lblActual.setText(formatear(posicion));
        lblTotal.setText(formatear(duracion));
        btnPausa.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Milliseconds as mm:ss; an hour or more keeps counting minutes, e.g. 75:30.
     */
    private String formatear(int ms) {
        // Integer division drops the milliseconds: 61999 ms gives 61 s, shown as 01:01.
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
