/*
 * Hosts the main screen's secondary toolbar and an options spinner, and swaps the activity's
 * content container between a FragmentDirectorio for option index 3 and a FragmentAll for any
 * other index. The chosen index is kept in the static indexSpinner and copied to
 * MainActivity.opcion, so a recreated view reselects and reloads the last choice.
 */
package com.valdetia.reproductordevideo.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Models.Configuracion;
import com.valdetia.reproductordevideo.R;

import java.util.Arrays;

@SuppressLint("ValidFragment")
public class FragmentOne extends Fragment{

    private MaterialSpinner spinner;
    /**
     * Static so the selection outlives this fragment's view; inicializarSpinner restores it on
     * every new view.
     */
    public static int indexSpinner=0;
    public FragmentAll fragmentAl;
    public FragmentDirectorio fragmentDirectorio;
    private MainActivity mainActivity;
    public static Toolbar toolbarSecundario;


    /**
     * Used when the system restores the fragment. onCreateView then takes the activity.
     */
    public FragmentOne() {
    }

    @SuppressLint("ValidFragment")
    public FragmentOne(MainActivity m) {
        this.mainActivity=m;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_fragment_one, container, false);
        mainActivity=(MainActivity) getActivity();
        iniciarToolbar(rootView);

        inicializarSpinner(rootView);
        // Each new view starts outside action mode.
        MainActivity.isActionMode=false;

        return rootView;
    }

    private void iniciarToolbar(View v) {
        Configuracion conf=new Configuracion(getContext());
        toolbarSecundario= (Toolbar) v.findViewById(R.id.toolbar_submain);
        // The toolbar and the spinner both use the configured third colour, so they match.
        toolbarSecundario.setBackgroundColor(getResources().getColor(conf.getColorTercero()));
        toolbarSecundario.inflateMenu(R.menu.toolbar_menu);



    }

    public void inicializarSpinner(View v) {
        spinner= (MaterialSpinner) v.findViewById(R.id.spinnerOpciones);
        Configuracion conf=new Configuracion(getContext());
        spinner.setBackgroundColor(getResources().getColor(conf.getColorTercero()));
        spinner.setItems(Arrays.asList(getResources().getStringArray(R.array.opciones)));
        spinner.setSelectedIndex(indexSpinner);
        // Loads the fragment for the stored index right away, without waiting for the user to pick
        // one.
        setFragment(indexSpinner);
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                FragmentOne.indexSpinner=position;

                setFragment(position);

            }
        });

    }


    /**
     * Each call builds a new fragment and replaces whatever R.id.contenedor holds;
     * MainActivity.opcion is set before that fragment is created.
     */
    private void setFragment(int i) {
        MainActivity.opcion=i;

        // Index 3 is the folder browser; every other index shares FragmentAll.
        if(i==3){
            fragmentDirectorio=new FragmentDirectorio(mainActivity);
            FragmentTransaction transition= getActivity().getSupportFragmentManager().beginTransaction();
            transition.replace(R.id.contenedor,fragmentDirectorio).commit();
        }else{
            fragmentAl=new FragmentAll(mainActivity);
            FragmentTransaction transition= getActivity().getSupportFragmentManager().beginTransaction();
            transition.replace(R.id.contenedor,fragmentAl).commit();

        }
    }


}
