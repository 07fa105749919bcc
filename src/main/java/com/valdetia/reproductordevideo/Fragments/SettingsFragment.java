/*
 * Shows the app's preference screen, stored in the "settings" preferences file, and reacts to
 * changes in it. onCreate loads the screen, registers for changes and routes clicks on four
 * entries to onPreferenceClick. Those entries open a color picker that saves the theme color and
 * recolors the toolbar and tabs, a store link, a text share invitation and the about dialog.
 * onSharedPreferenceChanged writes three of the keys back with a synchronous commit.
 */
package com.valdetia.reproductordevideo.Fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.annotation.ColorInt;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Models.Configuracion;
import com.valdetia.reproductordevideo.R;
import com.valdetia.reproductordevideo.Utils.PreferenceListFragment;
import com.thebluealliance.spectrum.SpectrumDialog;

public class SettingsFragment extends PreferenceListFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        PreferenceListFragment.OnPreferenceAttachedListener,Preference.OnPreferenceClickListener {
    /**
     * Name of the preferences file this screen reads and writes.
     */
    public static final String SHARED_PREFS_NAME="settings";



    private Context context;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Makes the tab bar visible, since the player page hides it in full screen.
        MainActivity.tabLayout.setVisibility(View.VISIBLE);

        PreferenceManager preferenceManager = getPreferenceManager();
        // The file name is set before the XML is loaded so the preferences bind to that file.
        preferenceManager.setSharedPreferencesName(SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.settings);
        preferenceManager.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // These keys must exist in the settings XML; a missing one makes findPreference return
        // null and the listener call below fail.
        Preference myPref = findPreference("color");
        Preference prefOtras = findPreference("otras");
        Preference prefShare = findPreference("compartir");
        Preference prefAcerca = findPreference("acercade");
        prefShare.setOnPreferenceClickListener(this);
        prefOtras.setOnPreferenceClickListener(this);
        myPref.setOnPreferenceClickListener(this);
        prefAcerca.setOnPreferenceClickListener(this);
    }



    /**
     * Builds an about dialog from its layout without showing it.
     */
    public AlertDialog createDialogoAcercaDe (){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_fragment_acerca_de, null);
        builder.setView(v);
        Button button = (Button) v.findViewById(R.id.buttonAceptar);

        return builder.create();
    }

    /**
     * For timeMaximo, reanudar and orientation, reads the value just stored and writes it back
     * with commit, which saves before returning. timeMaximo is read as a string defaulting to 5,
     * and the other two as booleans defaulting to true. Other keys are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(key.equals("timeMaximo"))
        {
            try {
                String valor=sharedPreferences.getString(key, "5");
                editor.putString(key,valor);
                editor.commit();
                Log.i("TIMEMAXIMOSAVE ", "Guardo "+valor);
            }
            catch (Exception e)
            {
                Log.e("TIMEMAXIMO", e.getMessage());
            }
        }

        if (key.equals("reanudar"))
        {
            editor.putBoolean(key,sharedPreferences.getBoolean(key,true));
            editor.commit();
        }
        if(key.equals("orientation"))
        {
            editor.putBoolean(key,sharedPreferences.getBoolean(key,true));
            editor.commit();
        }
    }

    @Override
    public void onPreferenceAttached(PreferenceScreen root, int xmlId) {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The picker opens on the current primary color and stays open after a pick. Only a
        // confirmed choice is saved, and it is applied at once to the secondary toolbar and the
        // tab bar.
        if (preference.getKey().equals("color"))
        {
            SharedPreferences settings = getContext().getSharedPreferences(SHARED_PREFS_NAME,Context.MODE_PRIVATE);
            final Configuracion conf=new Configuracion(getContext());
            SpectrumDialog.Builder builder = new SpectrumDialog.Builder(getContext())
                    .setColors(R.array.demo_colors)
                    .setSelectedColor(getResources().getColor(conf.getColorPrimero()))
                    .setDismissOnColorSelected(false)
                    .setOnColorSelectedListener(new SpectrumDialog.OnColorSelectedListener() {

                        @Override
                        public void onColorSelected(boolean positiveResult, @ColorInt int color) {
                            if (positiveResult) {

                                // The color arrives as ARGB, and its first two hex digits, the
                                // alpha, are dropped. For example, 0xFF3F51B5 becomes FF3F51B5 and
                                // is saved as #3F51B5.
                                String c=Integer.toHexString(color).toUpperCase();
                                c="#"+c.substring(2, c.length());
                                conf.guardarColor(c);
                                FragmentOne.toolbarSecundario.setBackgroundColor(getResources().getColor(conf.getColorPrimero()));
                                MainActivity.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(conf.getColorSecuendario()));
                                MainActivity.tabLayout.setBackgroundColor(getResources().getColor(conf.getColorPrimero()));

                            }
                        }
                    });

            builder.build().show(getFragmentManager(), "dialog_demo_1");
        }
        if(preference.getKey().equals("otras"))
        {
            try
            {
                // If no app can handle the link, the error is logged instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
            }
            catch (ActivityNotFoundException e)
            {
                Log.e("OTRASAPP: ", e.getMessage());
            }
        }

        if (preference.getKey().equals("compartir"))
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Desea reproducir tus vídeos de forma fácil" +
                    " Descarga ya https://play.google.com/store/apps/details?id=com.valdetia.reproductordevideo");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }


        if (preference.getKey().equals("acercade"))
        {
            // Shows the about screen as a dialog fragment.
            new FragmentAcercaDe().show(getFragmentManager(), "SimpleDialog");
        }

        // Returns true for every click, marking it as handled.
        return true;
    }
}
