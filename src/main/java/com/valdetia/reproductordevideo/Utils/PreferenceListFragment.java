package com.valdetia.reproductordevideo.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A support Fragment that shows framework preferences in a ListView. The PreferenceManager
 * methods it needs are hidden, so they are reached by reflection.
 */
public class PreferenceListFragment extends Fragment {
    private PreferenceManager mPreferenceManager;
    private PreferenceScreen mPreferenceScreen;

    /**
     * Called once a resource is loaded, when the fragment implements it.
     */
    public interface OnPreferenceAttachedListener {
        void onPreferenceAttached(PreferenceScreen root, int xmlId);
    }

    /**
     * Creates the PreferenceManager before the subclass body runs, so getPreferenceManager is
     * ready there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> c = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            c.setAccessible(true);
            mPreferenceManager = c.newInstance(getActivity(), 100);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView lista = new ListView(getActivity());
        if (mPreferenceScreen != null)
            mPreferenceScreen.bind(lista);
        return lista;
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    /**
     * Inflates the xml into the current screen; onCreateView then binds it to the list, so a
     * click on a row reaches the preference's click listener.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        try {
            Method inflar = PreferenceManager.class.getDeclaredMethod("inflateFromResource", Context.class, int.class, PreferenceScreen.class);
            inflar.setAccessible(true);
            mPreferenceScreen = (PreferenceScreen) inflar.invoke(mPreferenceManager, getActivity(), preferencesResId, mPreferenceScreen);
            Method setPreferences = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
            setPreferences.setAccessible(true);
            setPreferences.invoke(mPreferenceManager, mPreferenceScreen);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (this instanceof OnPreferenceAttachedListener)
            ((OnPreferenceAttachedListener) this).onPreferenceAttached(mPreferenceScreen, preferencesResId);
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceManager.findPreference(key);
    }
}
