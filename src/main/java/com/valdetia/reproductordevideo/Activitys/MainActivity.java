/*
 * Builds the three-page ViewPager and its tabs, paints the tabs from Configuracion, and owns the
 * static fields through which fragments and adapters share mode flags and reach the pager. The
 * static helpers switch to the player page and pass it a video, so they rely on onCreate having
 * set viewPager. Back presses go to a listener a fragment registers, and each play reported
 * through the Publicidad interface counts towards showing an interstitial ad.
 */
package com.valdetia.reproductordevideo.Activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valdetia.reproductordevideo.Fragments.FragmentOne;
import com.valdetia.reproductordevideo.Fragments.FragmentTwo;
import com.valdetia.reproductordevideo.Fragments.SettingsFragment;
import com.valdetia.reproductordevideo.Models.Configuracion;
import com.valdetia.reproductordevideo.Models.Store;
import com.valdetia.reproductordevideo.Models.Video;
import com.valdetia.reproductordevideo.R;
import com.valdetia.reproductordevideo.Utils.Publicidad;

/**
 * Launcher and hub: three tabs (videos, player, settings) over a ViewPager. The static fields
 * hold the state the fragments and adapters share.
 */
public class MainActivity extends AppCompatActivity implements Publicidad {

    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    public static boolean isActionMode = false;
    /**
     * Spinner option shown in FragmentOne: 0 all, 1 recent, 2 favourites, 3 folders.
     */
    public static int opcion = 0;
    /**
     * 1 copy, 2 move, -1 none.
     */
    public static int copiar = -1;
    public static boolean linealLayout = true;
    public static boolean fullScreen = false;

    private OnBackPressedListener onBackPressedListener;
    private InterstitialAd interstitial;

    public interface OnBackPressedListener {
        void doBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Store.crearDiretorioApp();

        FragmentTwo.setPublicidadListener(this);
        interstitial = new InterstitialAd(this);
        // The first ad is requested here so that one may be ready by the third play.
        interstitial.loadAd(new AdRequest.Builder().build());

        // The fragment instances are made once and getItem returns these same objects.
        final Fragment[] paginas = {new FragmentOne(this), new FragmentTwo(this), new SettingsFragment()};
        final String[] titulos = getResources().getStringArray(R.array.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The player's static views must exist before the first play, so every page stays alive.
        viewPager.setOffscreenPageLimit(paginas.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return paginas[position];
            }

            @Override
            public int getCount() {
                return paginas.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titulos[position];
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        Configuracion conf = new Configuracion(this);
        // Configuracion gives colour resource ids, which getColor turns into the colours drawn.
        tabLayout.setBackgroundColor(getResources().getColor(conf.getColorPrimero()));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(conf.getColorSecuendario()));
        // A video opened from another app plays in the player tab (FragmentTwo loads the data).
        if (getIntent().getData() != null)
            viewPager.setCurrentItem(1);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        // A registered listener takes over back entirely; the default, which finishes the
        // activity, runs only when none is set.
        if (onBackPressedListener != null)
            onBackPressedListener.doBack();
        else
            super.onBackPressed();
    }

    /**
     * Needs onCreate to have set viewPager; it shows the player page and then passes the Video to
     * FragmentTwo.
     */
    public static void setFragmentTwo_uno(Video v, Context context) {
        viewPager.setCurrentItem(1);
        FragmentTwo.setVideo(v, context);
    }

    public static void setFragmentTwo(String path, Context context) {
        viewPager.setCurrentItem(1);
        FragmentTwo.setVideo(path, context);
    }

    /**
     * Called on every play: every third one shows the interstitial and the count starts again.
     */
    @Override
    public void mostrar() {
        Configuracion conf = new Configuracion(this);
        int contador = conf.getContadorPublicidad() + 1;
        // Example: a stored count of 2 becomes 3 here, so the ad shows if loaded, a new one is
        // requested and 0 is saved; counts of 0 and 1 just become 1 and 2. When no ad has loaded
        // by then, that turn passes without one and the count still resets.
        if (contador >= 3) {
            if (interstitial.isLoaded())
                interstitial.show();
            interstitial.loadAd(new AdRequest.Builder().build());
            contador = 0;
        }
        conf.guardarContadorPublicidad(contador);
    }
}
