/*
 * Plays local videos on a page that can switch to landscape full screen, with a top bar of buttons
 * for rotation, screen brightness, mute, a volume slider, cutting and sharing. onCreateView wires
 * the views and, if the hosting activity was started with a video URI, resolves it to a file path
 * and plays it. The static setVideo methods and doAtras later switch videos. Most player state is
 * static (the video view, controller, video list, current index and orientation flag) so the
 * static setVideo entry points can reach it, which means onCreateView must have run before they
 * are called. Each switch first stores, through Store, the playback position of the video being
 * left, then can offer to resume the new video from its stored position.
 */
package com.valdetia.reproductordevideo.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvodor.fenster.controller.FensterPlayerControllerVisibilityListener;
import com.velvodor.fenster.controller.MediaFensterPlayerController;
import com.velvodor.fenster.play.FensterVideoStateListener;
import com.velvodor.fenster.seekbar.BrightnessSeekBar;
import com.velvodor.fenster.view.FensterVideoView;
import com.valdetia.reproductordevideo.Activitys.Main2Activity;
import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Models.Configuracion;
import com.valdetia.reproductordevideo.Models.Store;
import com.valdetia.reproductordevideo.Models.Video;
import com.valdetia.reproductordevideo.R;
import com.valdetia.reproductordevideo.Utils.Publicidad;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * MainActivity builds FragmentTwo with itself as the argument, so this suppresses the lint check
 * that fragments have only a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class FragmentTwo extends Fragment implements FensterPlayerControllerVisibilityListener, View.OnClickListener, FensterVideoStateListener, BrightnessSeekBar.Listener, MediaFensterPlayerController.OnClicListener {



    /**
     * Slider whose progress is written straight to the music stream volume; its label shows the
     * progress times ten as a percent.
     */
    private SeekBar seekBarVolumen;
    private TextView lblVolumen;

    private ImageButton btnGirar;
    private ImageButton btnBrillo;
    private ImageButton btnShare;
    private ImageButton btnVolumen;
    private ImageButton btnVolumenControl;
    private ImageButton btnCortar;

    private FrameLayout frameVolumen;
    /**
     * Current mute state, flipped by setMute before it is applied to the music stream.
     */
    private boolean mute=false;

    /**
     * True while the player is in landscape full-screen mode; set by rotarPantalla and
     * iniciarPantalla, and read by the video tap handler to decide whether the top bar should hide
     * again.
     */
    public static boolean isHorizontal = false;

    private long mPosition = 0;
    /**
     * Brightness step from 0 to 3 as setBrillo reads it: 0 dim, 1 automatic icon at full, 2 full,
     * 3 medium. initBrillo seeds it from the system setting and the button cycles it.
     */
    private int brillo = 0;
    private BrightnessSeekBar mBrightness;
    /**
     * Static so the static setVideo methods can reach the player; both this and mc stay null until
     * onCreateView has run.
     */
    public static FensterVideoView mVideoView;
    public static MediaFensterPlayerController mc;
    private MainActivity mainActivity;
    /**
     * Set through setPublicidadListener before any video plays: every playback path calls
     * publicidad.mostrar().
     */
    public static Publicidad publicidad;
    /**
     * Device video list from Store. index is the position of the playing video in it, and doAtras
     * uses it to step to the previous or next video.
     */
    private static ArrayList<Video> videos;
    private static FrameLayout menuSuperior;
    private static int index=0;

    /**
     * Used when the system restores the fragment.
     */
    public FragmentTwo()
    {
    }

    public FragmentTwo(MainActivity m)
    {
        this.mainActivity=m;
    }
    public static void setPublicidadListener(Publicidad publi)
    {
        publicidad =publi;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setFormat(PixelFormat.TRANSPARENT);

        View rootView = inflater.inflate(
                R.layout.fragment_fragment_two, container, false);
        // Loaded here so doAtras can step through videos even before any setVideo(Video) call
        // refreshes the list.
        videos=Store.buscarVideos(getContext());
        seekBarVolumen=(SeekBar)rootView.findViewById(R.id.seek1);
        lblVolumen =(TextView)rootView.findViewById(R.id.lblVolumen);
        frameVolumen=(FrameLayout)rootView.findViewById(R.id.frameVolumen);

        btnGirar=(ImageButton)rootView.findViewById(R.id.btnConf);
        btnBrillo=(ImageButton)rootView.findViewById(R.id.btnBrillo);
        btnShare=(ImageButton)rootView.findViewById(R.id.btnShare);
        btnVolumen=(ImageButton)rootView.findViewById(R.id.btnVolumen);
        btnVolumenControl=(ImageButton)rootView.findViewById(R.id.btnVolumenNivel);
        btnCortar=(ImageButton)rootView.findViewById(R.id.btnCortar);

        menuSuperior=(FrameLayout)rootView.findViewById(R.id.menu);
        mVideoView = (FensterVideoView)rootView.findViewById(R.id.play_video_texture);
        mc = (MediaFensterPlayerController)rootView.findViewById(R.id.play_video_controller);
        mc.setClicListener(this);
        mVideoView.setMediaController(mc);
        // Starts with an empty path; the rotate, cut and share buttons and guardarTiempo all treat
        // an empty path as no video loaded.
        mVideoView.setVideo("", 0);
        // Tapping the video brings back the top bar and the controller; in landscape the bar is
        // scheduled to hide again after five seconds.
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuSuperior.setVisibility(View.VISIBLE);
                if (isHorizontal) {
                    mostrarBarraMenu();
                }
                mc.show();



            }
        });

        // Starts the controller in the same mode that rotarPantalla uses for portrait.
        mc.mostrarControles(false);

        btnGirar.setOnClickListener(this);
        btnBrillo.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnVolumen.setOnClickListener(this);
        btnVolumenControl.setOnClickListener(this);
        btnCortar.setOnClickListener(this);
        // Volume and brightness controls are seeded from the system state before any video loads.
        iniVolumen();
        initBrillo();
        // If the activity was opened with a video URI, it is resolved to a file and played. Any
        // exception while resolving or loading is swallowed, so the page still opens with an empty
        // player.
        try
        {
            Intent intent= getActivity().getIntent();
            File f =new File(getRealPathFromURI(intent.getData()));
            setVideo(f.getPath(),getContext());
        }
        catch (Exception e){}
        return rootView;
    }

    /**
     * Turns a content URI into a file path by reading the DATA column of the first row the content
     * resolver returns; when the query gives no cursor, the URI's own path is used.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Rotate, cut and share do nothing while no video is loaded; brightness cycles 0, 1, 2, 3
        // and back to 0.
        switch (v.getId())
        {
            case  R.id.btnConf :
                if(!mVideoView.getPath().isEmpty())
                rotarPantalla();
                break;
            case  R.id.btnBrillo :
                if(brillo==3)
                {
                    brillo=0;
                }else
                {
                    brillo++;
                }
                setBrillo(brillo);
                break;
            case  R.id.btnVolumen :
                setMute();
                break;
            case  R.id.btnVolumenNivel :
                mostrarFrameVolumen();
                break;
            case  R.id.btnCortar :
                if(!mVideoView.getPath().isEmpty())
                abrirActivityCortar();
                break;
            case  R.id.btnShare :
                if(!mVideoView.getPath().isEmpty())
                shareVideo("",mVideoView.getPath());
                break;

        }
    }

    /**
     * Hides the top bar five seconds after the call; each call posts its own delayed hide, and
     * none of them is cancelled.
     */
    private void mostrarBarraMenu()
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                menuSuperior.setVisibility(View.INVISIBLE);

            }
        }, 5000);
    }

    /**
     * Opens the cutting screen and passes the loaded file path in the EXTRA_VIDEO_PATH extra.
     */
    private void abrirActivityCortar()
    {
        Intent intent=new Intent(getContext(), Main2Activity.class);
        intent.putExtra("EXTRA_VIDEO_PATH",mVideoView.getPath());

        startActivity(intent);
    }

    /**
     * Puts the current music stream volume on the slider before the listener is attached, so this
     * first setProgress does not write the volume back. The label is capped at 10 steps: a stream
     * volume of 7 shows 70 %, and one of 15 shows 100 %.
     */
    private void iniVolumen()
    {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int index = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBarVolumen.setProgress(index);
        if (index>10)
        {
            index=10;
        }

        lblVolumen.setText("Volumen: "+(index*10)+" %");

        seekBarVolumen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // Any progress change, by the user or in code, sets the music stream to that step;
                // flags 0 means no system volume UI is shown.
                int progreso= seekBar.getProgress();
                setVolumen(progreso);
                lblVolumen.setText("Volumen: "+(progreso*10)+" %");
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
     * Reads the system brightness setting, which Android keeps as 0 to 255; a missing setting
     * returns 0, which initBrillo treats as dim.
     */
    private float getBrillo()
    {
        float curBrightnessValue = 0;
        try
        {
            curBrightnessValue = (float)android.provider.Settings.System.getInt(
                    getActivity().getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (android.provider.Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {

        }
        return curBrightnessValue;
    }

    /**
     * True only when the system brightness mode is automatic; a missing setting counts as manual.
     */
    private boolean isAutomatico()
    {
        boolean automatico=false;
        try
        {
            automatico= (Settings.System.getInt(getContext().getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {

        }
        return automatico;
    }

    /**
     * Maps the system brightness to a starting step. Automatic mode gives 1; otherwise 0 to 25
     * gives 0, 26 to 50 gives 3, and 51 to 255 gives 2. For example, a manual brightness of 40
     * starts at step 3, so the first tap moves to 0.
     */
    private void initBrillo()
    {
        float b=getBrillo();
        boolean isAutomatic=isAutomatico();
        if(isAutomatic)
        {
            btnBrillo.setImageResource(R.mipmap.ic_brillo_auto);
            brillo=1;
        }
        else
        {
            if((int)b<=25)
            {
                btnBrillo.setImageResource(R.mipmap.ic_brillo_apagado);
                brillo=0;
            }
            else
                if((int)b>25 && (int)b<=50)
                {
                    btnBrillo.setImageResource(R.mipmap.ic_brillo_medio);
                    brillo=3;

                }else if((int)b>50 && (int)b<=255) {
                    btnBrillo.setImageResource(R.mipmap.ic_brillo_completo);
                    brillo = 2;
                }
        }
    }

    /**
     * Applies a brightness step to this activity's window only and leaves the system setting
     * untouched. Step 0 gives 0.1, steps 1 and 2 give full brightness, and step 3 gives 0.5, each
     * with a matching icon. Any other value just reapplies the current attributes.
     */
    private void setBrillo(int s)
    {
        WindowManager.LayoutParams  lp = getActivity().getWindow().getAttributes();
        switch (s)
        {
            case 0 :
                lp.screenBrightness= 0.1f;
                btnBrillo.setImageResource(R.mipmap.ic_brillo_apagado);
                break;
            case 1 :
                btnBrillo.setImageResource(R.mipmap.ic_brillo_auto);
                lp.screenBrightness=1f;
                break;
            case  2 :
                btnBrillo.setImageResource(R.mipmap.ic_brillo_completo);
                lp.screenBrightness= 1f;
                break;
            case  3 :
                btnBrillo.setImageResource(R.mipmap.ic_brillo_medio);
                lp.screenBrightness= 0.5f;
                break;
        }
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Toggles between two modes. Portrait shows the tabs, clears the full-screen window flag and
     * enables the pager; landscape full screen hides the tabs, sets the flag and disables the
     * pager. MainActivity.fullScreen and isHorizontal are kept in step with the chosen mode.
     */
    private void rotarPantalla()
    {
        menuSuperior.setVisibility(View.VISIBLE);
        if(isHorizontal)
        {
            MainActivity.tabLayout.setVisibility(View.VISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            MainActivity.fullScreen=false;

            menuSuperior.setForegroundGravity(Gravity.TOP);
            menuSuperior.setVisibility(View.VISIBLE);
            mc.mostrarControles(false);
            isHorizontal=false;
            MainActivity.viewPager.setEnabled(true);
        }
        else
        {

            MainActivity.tabLayout.setVisibility(View.GONE);
            // The bar is also hidden at once below; this queued hide then removes it again if a
            // tap brings it back within five seconds.
            mostrarBarraMenu();
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            menuSuperior.setVisibility(View.INVISIBLE);

            MainActivity.fullScreen=true;
            mc.mostrarControles(true);
            isHorizontal=true;
            MainActivity.viewPager.setEnabled(false);
        }
    }




    @Override
    public void onPause() {
        super.onPause();
        // Saves the playback position each time the page is paused, so the resume point survives
        // leaving the app.
        guardarTiempo(getContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onFirstVideoFrameRendered() {

    }

    /**
     * Shows the controller each time playback starts.
     */
    @Override
    public void onPlay() {
        mc.show();
    }

    @Override
    public void onBuffer() {
    }

    @Override
    public boolean onStopWithExternalError(int i) {
        return false;
    }


    /**
     * Applies the saved full-screen preference to the tab bar, top bar, controller mode and pager,
     * and sets isHorizontal and MainActivity.fullScreen to match. Unlike rotarPantalla, it changes
     * neither the requested orientation nor the window flags.
     */
    private static void iniciarPantalla(Context context)
    {
        Configuracion conf=new Configuracion(context);

        if(conf.isFullScreen())
        {
            MainActivity.tabLayout.setVisibility(View.GONE);

            menuSuperior.setVisibility(View.INVISIBLE);
            MainActivity.fullScreen=true;
            isHorizontal=true;
            mc.mostrarControles(true);
            MainActivity.viewPager.setEnabled(false);
        }
        else
        {
            MainActivity.tabLayout.setVisibility(View.VISIBLE);
            MainActivity.fullScreen=false;
            menuSuperior.setForegroundGravity(Gravity.TOP);
            menuSuperior.setVisibility(View.VISIBLE);
            isHorizontal=false;
            mc.mostrarControles(false);
            MainActivity.viewPager.setEnabled(true);
        }
    }


    /**
     * Saves the position of the video being left, in the milliseconds setVideo seeks with. Nothing
     * is saved while no video is loaded.
     */
    private static void guardarTiempo(Context c)
    {
        if(!mVideoView.getPath().isEmpty())
            Store.saveTiempo(c, mVideoView.getCurrentPosition(), mVideoView.getPath());
    }

    /**
     * Plays a video chosen from the list. It first saves the position of the video being left,
     * which must happen while the view still holds the old path, then applies the screen
     * preference, reloads the list and moves index to the entry with the same path. If the list is
     * empty nothing plays; if no entry matches, index keeps its old value.
     */
    public static void setVideo(final Video video, final Context c)
    {
        guardarTiempo(c);
        iniciarPantalla(c);
        final int timer=Store.getTiempo(c, video.getPath());
        final Configuracion conf=new Configuracion(c);
        videos=Store.buscarVideos(c);
        if(!videos.isEmpty())
        {
            for (int i=0;i<videos.size();i++)
            {
                if(videos.get(i).getPath().equals(video.getPath()))
                {
                    index=i;
                    break;
                }
            }

            // Plays from the start when no position is stored (0) or resuming is turned off.
            // Otherwise a dialog asks whether to seek to the stored position. Every branch shows
            // the ad after starting playback.
            if(timer==0 || conf.getReanudar()==false)
            {
                mVideoView.setVideo(video.getPath(),0);
                mVideoView.start();
                publicidad.mostrar();
            }
            else
            {
                new LovelyStandardDialog(c)
                        .setTopColorRes(conf.getColorPrimero())
                        .setButtonsColorRes(R.color.colorNegro)
                        .setTitle("Reanudar Reproducción")
                        .setMessage("Desea reanudar el video en donde lo dejo la ultima vez?")
                        .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mVideoView.setVideo(video.getPath(),timer);
                                mVideoView.start();
                                publicidad.mostrar();
                            }
                        })
                        .setNegativeButton("No", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mVideoView.setVideo(video.getPath(),0);
                                mVideoView.start();
                                publicidad.mostrar();
                            }
                        })
                        .show();
            }
        }
    }
    /**
     * Same flow as the Video overload but for a bare path, such as a file opened from another app.
     * It leaves the video list and index unchanged and plays even when the list is empty.
     */
    public  static void setVideo(final String path, final Context c)
    {
        guardarTiempo(c);
        iniciarPantalla(c);
        final int timer=Store.getTiempo(c, path);
        final Configuracion conf=new Configuracion(c);

        if(timer==0|| conf.getReanudar()==false)
        {
            mVideoView.setVideo(path,0);
            mVideoView.start();
            publicidad.mostrar();
        }
        else
        {
            new LovelyStandardDialog(c)
                    .setTopColorRes(conf.getColorPrimero())
                    .setButtonsColorRes(R.color.colorNegro)
                    .setTitle("Reanudar Reproducción")
                    .setMessage("Desea reanudar el video en donde lo dejo la ultima vez?")
                    .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mVideoView.setVideo(path,timer);
                            mVideoView.start();
                            publicidad.mostrar();
                        }
                    })
                    .setNegativeButton("No", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mVideoView.setVideo(path,0);
                            mVideoView.start();
                            publicidad.mostrar();
                        }
                    })
                    .show();
        }

    }

    /**
     * Flips the mute flag and icon, then mutes or unmutes the music stream to match.
     */
    private void setMute()
    {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if(mute==true)
        {
            btnVolumen.setImageResource(R.mipmap.ic_volumen_on);
            mute=false;
        }
        else
        {
            btnVolumen.setImageResource(R.mipmap.ic_volumen_off);
            mute=true;
        }
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }

    private void setVolumen(int i)
    {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
    }

    /**
     * Shows the volume slider panel and hides it again after five seconds.
     */
    private void mostrarFrameVolumen()
    {
        frameVolumen.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                frameVolumen.setVisibility(View.INVISIBLE);

            }
        }, 5000);



    }


        /**
         * Any visibility change reported by the controller shows it again.
         */
        @Override
        public void onControlsVisibilityChange(boolean b) {
        mc.show();
    }

        @Override
        public void onBrigthnessStartedDragging() {

    }

        @Override
        public void onBrightnessFinishedDragging() {

    }


    public void shareVideo(final String title, String path) {

        MediaScannerConnection.scanFile(getContext(),
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        getActivity().startActivity(Intent.createChooser(shareIntent, "Compartir..."));
                    }
                });


    }

    /**
     * Steps through the video list for the controller's buttons: 1 goes back and 2 goes forward,
     * both wrapping around, while any other value replays the current entry. With five videos,
     * back from index 0 gives -1 and wraps to 4; forward from 4 gives 5 and wraps to 0. The
     * position of the video being left is saved first, and no resume dialog is offered.
     */
    @Override
    public void doAtras(int btn)
    {
        guardarTiempo(getContext());
        switch (btn)
        {
            case  1 :
                index--;
                if(index==-1)
                {
                    index=videos.size()-1;
                }
                break;
            case  2 :
                index++;
                if(index>videos.size()-1)
                {
                    index=0;
                }
                break;
        }
        // On an empty list index ends at -1 or 0, so this check keeps get from being called.
        if(!videos.isEmpty())
        {
            mVideoView.setVideo(videos.get(index).getPath());
            mVideoView.start();
            publicidad.mostrar();
        }
    }
}
