/*
 * Shows a file browser over the device's mounted storage, and tapping a video hands its path to
 * MainActivity to play. dirPadre is the current folder and filas is its row list, filled by
 * introDirectorio, sorted by ordenar and pushed to both the list adapter and the grid adapter. A
 * long press sets the static action flag and starts selection mode. The floating menu then copies,
 * cuts, deletes or zips the selected rows through cortapapeles and copiar. Pasting, deleting and
 * zipping run in AsyncTasks, and a paste waits on a confirmation dialog for each name that already
 * exists. The back key, the up arrow and the secondary toolbar's search, sort and layout items all
 * act on the same state.
 */
package com.valdetia.reproductordevideo.Fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.dalraro.fakesearchview.FakeSearchView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Models.Configuracion;
import com.valdetia.reproductordevideo.Models.Cortapapeles;
import com.valdetia.reproductordevideo.Models.Fila;
import com.valdetia.reproductordevideo.Models.Ordenar;
import com.valdetia.reproductordevideo.Models.Store;
import com.valdetia.reproductordevideo.R;
import com.valdetia.reproductordevideo.Utils.AdaptadorDirectorio;
import com.valdetia.reproductordevideo.Utils.AdaptadorDirectorioGrid;
import com.valdetia.reproductordevideo.Utils.CopiaFicherosYCarpetas;
import com.valdetia.reproductordevideo.Utils.HiloComprimir;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists mounted storage, navigates folders and runs file operations on a selection. It registers
 * itself as MainActivity's back handler and as the search listener of the secondary toolbar.
 */
@SuppressLint("ValidFragment")
public class FragmentDirectorio extends Fragment implements MainActivity.OnBackPressedListener, FakeSearchView.OnSearchListener {
    private RecyclerView recyclerDirectorio;
    private TextView lblDirectorio;
    private ImageView btnBack;
    /**
     * Both adapters are built over the same filas list, and only the one set on recyclerDirectorio
     * is on screen.
     */
    private AdaptadorDirectorio adaptador;
    private AdaptadorDirectorioGrid adapterGrid;
    /**
     * Folder whose contents filas shows. It is also the paste target and the folder that search
     * reloads before filtering.
     */
    private File dirPadre;
    /**
     * Rows of the current folder, or the filtered subset after a search. The tap and selection
     * positions index into this list.
     */
    private ArrayList<Fila> filas;
    /**
     * Files picked by the copy, cut, delete or compress buttons. It holds the pending paste until
     * HiloPegar's onPostExecute clears it.
     */
    private ArrayList<File> cortapapeles;
    private FloatingActionButton fab;
    /**
     * Static, so selection mode is one flag shared by every instance. True after a long press,
     * false again once a menu action runs or the selection is cleared.
     */
    public static boolean action = false;
    /**
     * Pending paste mode: -1 none, 1 copy (set by the copy button), 2 move (set by the cut
     * button). HiloPegar receives it as modo.
     */
    private int copiar = -1;
    /**
     * Sort key index, matching the radio items in createRadioListDialog: 0 name, 1 date, 2 size.
     */
    private int optionOrder = 0;
    private boolean ascendente = true;
    MainActivity mainActivity;



    /**
     * Used when the system restores the fragment. onCreateView then takes the activity.
     */
    public FragmentDirectorio() {
    }

    /**
     * Keeps the activity given by the caller. onCreateView overwrites it with getActivity()
     * anyway.
     */
    public FragmentDirectorio(MainActivity m) {
        mainActivity = m;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_directorio, container, false);
        mainActivity = (MainActivity) getActivity();
        ((MainActivity) getActivity()).setOnBackPressedListener(this);
        // The clipboard starts empty on every view creation, so a pending copy or cut is lost when
        // the view is rebuilt.
        cortapapeles = new ArrayList<>();
        // Hooks the toolbar items up before the list exists. It reads
        // FragmentOne.toolbarSecundario, which must already be built at this point.
        inicializarMenuSecuendario();
        recyclerDirectorio = (RecyclerView) rootView.findViewById(R.id.recyclerDirectorio);
        lblDirectorio = (TextView) rootView.findViewById(R.id.lblDirectorio);
        btnBack = (ImageView) rootView.findViewById(R.id.btnUp);
        Configuracion conf = new Configuracion(getContext());
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Tints the floating button with the primary color from Configuracion, so it follows the
        // app's color setting.
        fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(conf.getColorPrimero())));
        // Must run after fab is found, because the circular menu is attached to it.
        inicializarMenuFlotante();
        filas = new ArrayList<>();

        // The first screen lists the mounted storage devices themselves rather than a folder's
        // contents.
        for (File f : Store.getDevicesMontados()) {
            filas.add(new Fila(f));
        }

        // With at least one device, the parent of the first one becomes the current folder, so the
        // up arrow and back start from there. With none, dirPadre stays unset.
        if (!filas.isEmpty()) {
            dirPadre = filas.get(0).getF().getParentFile();
            lblDirectorio.setText(dirPadre.getPath());
        }

        // Sorts with the defaults (by name, ascending) before the adapters first read the list.
        ordenar();

        adaptador = new AdaptadorDirectorio(getContext(), filas, this);
        adapterGrid = new AdaptadorDirectorioGrid(getContext(), filas);

        // The static MainActivity.linealLayout picks list or three-column grid. Its value is kept
        // across views because cambiarLayout writes it.
        if (MainActivity.linealLayout) {
            recyclerDirectorio.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerDirectorio.setAdapter(adaptador);
        } else {
            recyclerDirectorio.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerDirectorio.setAdapter(adapterGrid);
        }


        adaptador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getChildPosition turns the tapped row view into its index in filas, which onclic
                // uses directly.
                onclic(recyclerDirectorio.getChildPosition(view));
            }
        });

        adaptador.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press so no ordinary click follows it.
                longclic(recyclerDirectorio.getChildPosition(view));
                return true;
            }
        });

        adapterGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclic(recyclerDirectorio.getChildPosition(view));
            }
        });

        adapterGrid.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longclic(recyclerDirectorio.getChildPosition(view));
                return true;
            }
        });


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow behaves like back: it leaves selection mode first, then climbs one
                // folder.
                upDirectorio();
            }
        });

        // Loads a banner ad into the layout's AdView each time the view is created.
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return rootView;
    }

    /********************************************* Eventos Adapter**************************************************/
    private void onclic(int i) {
        if (action) {
            if (recyclerDirectorio.getAdapter() instanceof AdaptadorDirectorio) {
                adaptador.setItem(i);
            } else {
                adapterGrid.setItem(i);
            }
        } else {
            // filas is read at the tapped index, so the index must match the list the adapter is
            // showing, which holds because both share filas.
            File itemFile = filas.get(i).getF();
            if (itemFile.isDirectory()) {
                dirPadre = itemFile;
                lblDirectorio.setText(dirPadre.getAbsolutePath());
                introDirectorio(itemFile);
            } else {
                if (Store.isVideo(itemFile.getName())) {
                    Configuracion conf = new Configuracion(getContext());
                    // With full-screen enabled the window loses its status bar and playback is
                    // forced to landscape. Otherwise the screen is held in portrait.
                    if(conf.isFullScreen()) {
                        getActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }else{
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    // The actual player is opened by MainActivity from the file path.
                    MainActivity.setFragmentTwo(itemFile.getPath(),getContext());
                }
            }
        }
    }

    /**
     * Only the first long press counts. While action is already true, a long press does nothing,
     * and taps toggle rows through onclic instead.
     */
    private void longclic(int i) {
        if (!action) {
            action = true;
            if (recyclerDirectorio.getAdapter() instanceof AdaptadorDirectorio) {
                adaptador.setLong(i);
            } else {
                adapterGrid.setLong(i);
            }
        }
    }

    /**
     * Builds the circular menu around fab with five sub-buttons. Their order in iconArray (copy,
     * cut, delete, compress, paste) is the order of the botones indices used by the listeners
     * below, so the two must change together.
     */
    private void inicializarMenuFlotante() {
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(getActivity());

        ArrayList<ImageView> iconos = new ArrayList<>();


        ArrayList<SubActionButton> botones = new ArrayList<>();
        Integer[] iconArray = new Integer[]{
                R.mipmap.ic_copy_gris,
                R.mipmap.ic_cortar_gris,
                R.mipmap.ic_delete_gris,
                R.mipmap.ic_compress_gris,
                R.mipmap.ic_paste_gris
        };
        Log.i("ico",""+iconArray.length);
        for(int i = 0;i<iconArray.length;i++){
            Log.i("ico",""+iconArray[i]);
            iconos.add(new ImageView(getContext()));
            iconos.get(i).setImageResource(iconArray[i]);
            SubActionButton btn = itemBuilder.setContentView(iconos.get(i)).build();

            botones.add(btn);
        }

        final FloatingActionMenu actionMenu = new FloatingActionMenu.Builder(getActivity())
                .addSubActionView(botones.get(0))
                .addSubActionView(botones.get(1))
                .addSubActionView(botones.get(2))
                .addSubActionView(botones.get(3))
                .addSubActionView(botones.get(4))
                .attachTo(fab)
                .build();

        botones.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy: takes the selected files, marks the paste as a copy (1), then leaves
                // selection mode. The files must be read before limpiarSeleccion clears the
                // selected flags.
                cortapapeles.clear();
                cortapapeles = optenerSeleccionados();
                copiar = 1;
                action = false;
                limpiarSeleccion();
                actionMenu.close(true);
            }
        });

        botones.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cut: same as copy but with mode 2, so the later paste copies and then deletes
                // the sources.
                cortapapeles.clear();
                cortapapeles = optenerSeleccionados();
                copiar = 2;
                action = false;
                limpiarSeleccion();
                actionMenu.close(true);
            }
        });

        botones.get(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete: files and their row positions are both read while the rows are still
                // selected. limpiarSeleccion afterwards would make both lists empty.
                cortapapeles.clear();
                cortapapeles = optenerSeleccionados();
                final ArrayList<Integer> posiciones = optenerItemSeleccionados();
                action = false;
                limpiarSeleccion();
                actionMenu.close(true);
                // With nothing selected no dialog appears.
                if (!cortapapeles.isEmpty()) {
                    createDialogEliminar(cortapapeles, posiciones).show();
                }
            }
        });

        botones.get(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compress: a copy of the list goes to the dialog and the clipboard is then
                // cleared. The zip job keeps its own files, and a later paste has nothing to act
                // on.
                cortapapeles.clear();
                cortapapeles = optenerSeleccionados();
                action = false;
                limpiarSeleccion();
                if (!cortapapeles.isEmpty()) {
                    compromirArchivos(new ArrayList<>(cortapapeles));
                    cortapapeles.clear();
                }
                actionMenu.close(true);
            }
        });

        botones.get(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paste: runs HiloPegar with the current clipboard into the folder on screen,
                // using the mode left by copy or cut. An empty clipboard does nothing.
                actionMenu.close(true);
                Log.i("modo: ", Integer.toString(copiar));
                Log.i("archivos: ", "" + cortapapeles.size());
                Log.i("pegar en: ", dirPadre.getAbsolutePath());
                if (!cortapapeles.isEmpty()) {
                    HiloPegar hilo = new HiloPegar(cortapapeles, dirPadre, copiar);
                    hilo.execute();
                }
            }
        });

    }

    /**
     * Stores the copy or move mode in the static MainActivity.copiar and opens
     * FragmentDirectorioDialog, which reads that value.
     */
    public void abrirDirectorio(int i) {
        MainActivity.copiar = i;
        FragmentDirectorioDialog newFragment = new FragmentDirectorioDialog();
        newFragment.show(getFragmentManager(),"SimpleDialog");
    }

    /**
     * Renames the row at index i to the typed name inside the same folder, then reloads that
     * folder. The filter blocks an empty name.
     */
    public void renombrarVideo(final int i){
        new LovelyTextInputDialog(getContext(), R.style.TintTheme)
                .setTitle("Renombrar Video")
                .setMessage("Ingrese nombre")
                .setCancelable(true)
                .setInitialInput(filas.get(i).getF().getName())
                .setInputFilter("Debe ingresar un nombre", new LovelyTextInputDialog.TextFilter() {
                    @Override
                    public boolean check(String text) {
                        return !text.isEmpty();
                    }
                })
                .setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                    @Override
                    public void onTextInputConfirmed(String text) {
                        File f = new File(filas.get(i).getF().getPath());
                        // Cuts the path at its last slash to get the folder. For
                        // /sdcard/Movies/a.mp4 with input b.mp4 this gives /sdcard/Movies and
                        // /sdcard/Movies/b.mp4.
                        int p = filas.get(i).getF().getPath().lastIndexOf("/");
                        String path = filas.get(i).getF().getPath().substring(0,p);
                        File f2 = new File(path+"/"+text);
                        String newPath = path+"/"+text;
                        String oldPath = f.getPath();
                        // The row's File still holds the old path after renameTo, so the video
                        // check uses the old name. Its parent is the same folder either way. A
                        // failed rename leaves the store as it was.
                        if(f.renameTo(f2) && Store.isVideo(filas.get(i).getF().getName())){
                            Store.renombrarVideo(newPath,oldPath,text,getContext());
                        }
                        // The list is reloaded from disk whether or not the rename worked.
                        introDirectorio(filas.get(i).getF().getParentFile());
                    }
                })
                .show();
    }

    /**
     * Asks before deleting. The message counts archivos, while the Yes branch acts on the
     * cortapapeles field and the row positions.
     */
    public AlertDialog createDialogEliminar(final ArrayList<File> archivos, final ArrayList<Integer> posiciones) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Eliminar");
        builder.setMessage("¿Segugo de eliminar " + archivos.size() + " elementos?");
        builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Rows are removed from the list first so the screen updates at once, and the
                // files are deleted in the background afterwards.
                if (!cortapapeles.isEmpty()) {
                    eliminarItems(posiciones);
                    HiloDelete hilo = new HiloDelete(cortapapeles,getContext());
                    hilo.execute();
                }
                dialog.cancel();
            }
        });

        return builder.create();
    }

    /**
     * Positions are ascending, so each earlier removal shifts later rows down by one, and
     * subtracting i corrects that. For [1, 3, 4] it removes index 1, then 3-1=2, then 4-2=2.
     */
    private void eliminarItems(ArrayList<Integer> indexs) {
        for (int i = 0; i < indexs.size(); i++) {
            filas.remove(indexs.get(i) - i);
        }
        adapterGrid.setDatos(filas);
        adaptador.setDatos(filas);
    }


    /******************************************Comprimir*****************************************************/

    public void compromirArchivos(){
        new LovelyTextInputDialog(getContext(), R.style.TintTheme)
                .setTitle("Comprimir Video")
                .setMessage("Ingrese nombre")
                .setCancelable(true)
                .setInputFilter("Debe ingresar un nombre", new LovelyTextInputDialog.TextFilter() {
                    @Override
                    public boolean check(String text) {
                        return !text.isEmpty();
                    }
                })
                .setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                    @Override
                    public void onTextInputConfirmed(String text) {

                        // The archive always goes to the app's folder, not the folder on screen.
                        // Input "clip" gives <app folder>/clip.zip.
                        final String path = Store.getDirectorio().getPath()+"/"+text+".zip";
                        Log.i("PATH: ",path);
                        final File f = new File(path);
                        if(f.exists()){
                            Log.i("PATH: ","existe");


                            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                            builder.setMessage("Ya existe un archivo con el nombre: "+text+", ¿Desea reemplazarlo?")
                                    .setTitle("Confirmación")
                                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            f.delete();
                                            dialog.dismiss();

                                            HiloComprimir hiloComprimir = new HiloComprimir(Cortapapeles.cortapapeles,path,getContext());
                                            hiloComprimir.execute();

                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            String newPath = Store.generarNuevoNombre(f,Store.getDirectorio());
                                            dialog.dismiss();
                                            HiloComprimir hiloComprimir = new HiloComprimir(Cortapapeles.cortapapeles,newPath,getContext());
                                            hiloComprimir.execute();

                                        }
                                    })
                                    .show();


                        }else{
                            HiloComprimir hiloComprimir = new HiloComprimir(Cortapapeles.cortapapeles,path,mainActivity);
                            hiloComprimir.execute();
                        }
                    }
                })
                .show();
    }


    /**
     * Same flow as the no-argument form, but it zips the given list, which the compress button
     * copies out of cortapapeles before clearing it.
     */
    public void compromirArchivos(final ArrayList<File> archivos){
        new LovelyTextInputDialog(getContext(), R.style.TintTheme)
                .setTitle("Comprimir Video")
                .setMessage("Ingrese nombre")
                .setCancelable(true)
                .setInputFilter("Debe ingresar un nombre", new LovelyTextInputDialog.TextFilter() {
                    @Override
                    public boolean check(String text) {
                        return !text.isEmpty();
                    }
                })
                .setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                    @Override
                    public void onTextInputConfirmed(String text) {

                        // Input "clip" names <app folder>/clip.zip, whatever folder is on screen.
                        final String path = Store.getDirectorio().getPath()+"/"+text+".zip";
                        Log.i("PATH: ",path);
                        final File f = new File(path);
                        if(f.exists()){
                            Log.i("PATH: ","existe");


                            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                            builder.setMessage("Ya existe un archivo con el nombre: "+text+", ¿Desea reemplazarlo?")
                                    .setTitle("Confirmación")
                                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Yes replaces the old archive: it is deleted before
                                            // the new one is written under the same path.
                                            f.delete();
                                            dialog.dismiss();

                                            HiloComprimir hiloComprimir = new HiloComprimir(archivos,path,getContext());
                                            hiloComprimir.execute();

                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // No keeps the old archive and writes the new one
                                            // under the name Store.generarNuevoNombre derives from
                                            // it.
                                            String newPath = Store.generarNuevoNombre(f,Store.getDirectorio());
                                            dialog.dismiss();
                                            HiloComprimir hiloComprimir = new HiloComprimir(archivos,newPath,getContext());
                                            hiloComprimir.execute();

                                        }
                                    })
                                    .show();


                        }else{
                            HiloComprimir hiloComprimir = new HiloComprimir(archivos,path,mainActivity);
                            hiloComprimir.execute();
                        }
                    }
                })
                .show();
    }

    /**
     * Collects the selected rows' files in list order. The order matches optenerItemSeleccionados,
     * so the files and positions line up.
     */
    private ArrayList<File> optenerSeleccionados() {
        ArrayList<File> resp = new ArrayList<>();
        for (Fila f : filas) {
            if (f.isSelected()) {
                resp.add(f.getF());
            }
        }
        return resp;
    }

    /**
     * Indices of the selected rows, in ascending order as eliminarItems requires.
     */
    private ArrayList<Integer> optenerItemSeleccionados() {
        ArrayList<Integer> resp = new ArrayList<>();
        for (int i = 0; i < filas.size(); i++) {
            if (filas.get(i).isSelected()) {
                resp.add(i);
            }
        }
        return resp;
    }

    /**
     * Pastes from the shared Cortapapeles.cortapapeles list with the mode held in
     * MainActivity.copiar, not from this fragment's own clipboard fields.
     */
    private void pegarArchivos() {
        HiloPegar hilo = new HiloPegar(Cortapapeles.cortapapeles, dirPadre, MainActivity.copiar);
        hilo.execute();
    }


    /**
     * Copies or moves archivos into destino. First the worker walks the list with index cont and
     * stops at each file whose name already exists. The UI thread shows a dialog whose buttons
     * record an answer in cache or reemplazar and advance cont. Then every item is processed with
     * those answers, and progress is reported after each one.
     */
    private class HiloPegar extends AsyncTask<Void, Integer, Boolean> {

        private ArrayList<File> archivos;
        private File destino;
        private int modo;
        // Set by the dialog on the UI thread and read by the worker's wait loop.
        private volatile boolean aplicarTodo = false;
        private volatile boolean reemplazar = false;
        /**
         * Index of the file awaiting a decision. The dialog buttons move it forward, and setting
         * it to archivos.size() + 1 ends the wait loop at once.
         */
        private volatile int cont = 0;
        private ProgressDialog progressDialog;
        /**
         * Per-index replace answers given one file at a time. An index not present means no
         * individual answer.
         */
        private HashMap<Integer, Boolean> cache;
        /**
         * Set by Cancel. It only skips the copy phase, so onPostExecute still runs and clears the
         * clipboard.
         */
        private volatile boolean cancelar = false;
        private volatile AlertDialog dialogo;

        public HiloPegar(ArrayList<File> archivos, File destino, int modo) {
            this.archivos = archivos;
            this.destino = destino;
            this.modo = modo;
            aplicarTodo = false;
            progressDialog = new ProgressDialog(getContext());
            cache = new HashMap<>();
            cancelar = false;
            // A blank dialog is built up front so dialogo is never null when isShowing is checked,
            // before any clash is found.
            dialogo = createDialogoConfirmacion("","");
        }

        @Override
        protected void onPreExecute() {
            String texto;
            if (modo == 1) {
                texto = "Copiando Archivos...";
            } else {
                texto = "Moviendo Archivos...";
            }

            // The bar runs 0 to 100. It shows 10 until the first item finishes.
            progressDialog.setMax(100);
            progressDialog.setProgress(10);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage(texto);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // Runs after both a finished paste and a cancelled one, because Cancel ends the work
            // early without calling cancel() on the task. The clipboard and mode are reset in
            // either case.
            progressDialog.dismiss();
            cortapapeles.clear();
            copiar = -1;
            introDirectorio(dirPadre);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progreso = values[0];
            // -1 asks for a confirmation dialog. Any other value is the count of items done.
            if (progreso == -1) {

                // A signal sent before the last answer may name a file that doesn't clash.
                if (!dialogo.isShowing() && cont < archivos.size() && Store.existeArchivo(archivos.get(cont), destino)) {
                    dialogo = createDialogoConfirmacion("Ya existe un Archivo con el nombre: "+archivos.get(cont).getName(),"¿Desea Reemplazar?");
                    dialogo.show();
                }


            } else {
                // Turns the count into a percentage. The second of three items gives 2*100/3 = 66.
                progreso = (progreso * 100) / archivos.size();
                progressDialog.setProgress(progreso);
                // Reloads the destination after each item so finished copies show up at once.
                introDirectorio(destino);
            }
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Waits on each existing file until the confirmation dialog advances cont
            while (cont < archivos.size()) {
                if (Store.existeArchivo(archivos.get(cont), destino)) {
                    if (!dialogo.isShowing()) {
                        publishProgress(-1);
                    }
                } else {
                    cont++;
                }
            }
            // After Cancel nothing is copied or moved. Any answers already given are dropped.
            if (!cancelar) {
                for (int i = 0; i < archivos.size(); i++) {
                    switch (modo) {
                        case 1:
                            // Copy skips items already in the destination folder.
                            if (!archivos.get(i).getParentFile().equals(destino)) {
                                CopiaFicherosYCarpetas cp = new CopiaFicherosYCarpetas();
                                // An index without its own answer follows the apply-to-all choice
                                // in reemplazar. One answered file by file uses its cached answer.
                                // Without apply-to-all, isReemplazar gives false for unanswered
                                // items.
                                if (aplicarTodo && !cache.containsKey(i)) {
                                    if (archivos.get(i).isDirectory()) {
                                        cp.copiar(getContext(), archivos.get(i), destino, reemplazar, 0);
                                    } else {
                                        cp.copiarArchivos(getContext(), archivos.get(i), destino, reemplazar);
                                    }
                                } else {
                                    if (archivos.get(i).isDirectory()) {
                                        Log.i("co", "es directorio");
                                        cp.copiar(getContext(), archivos.get(i), destino, isReemplazar(i), 0);
                                    } else {
                                        cp.copiarArchivos(getContext(), archivos.get(i), destino, isReemplazar(i));
                                    }
                                }
                            }
                            break;
                        case 2:
                            // Moving skips a folder moved into itself or below it. It also skips
                            // items already in the destination.
                            if (!(destino.getAbsolutePath() + File.separator).startsWith(archivos.get(i).getAbsolutePath() + File.separator)&&!archivos.get(i).getParentFile().equals(destino)){
                                CopiaFicherosYCarpetas cp = new CopiaFicherosYCarpetas();
                                boolean copiado = true;

                                // Only file copies report success. A folder keeps copiado true.
                                if (aplicarTodo && !cache.containsKey(i)) {
                                    if (archivos.get(i).isDirectory()) {
                                        cp.copiar(getContext(), archivos.get(i), destino, reemplazar, 0);
                                    } else {
                                        copiado = cp.copiarArchivos(getContext(), archivos.get(i), destino, reemplazar);
                                    }
                                } else {
                                    if (archivos.get(i).isDirectory()) {

                                        cp.copiar(getContext(), archivos.get(i), destino, isReemplazar(i), 0);
                                    } else {
                                        copiado = cp.copiarArchivos(getContext(), archivos.get(i), destino, isReemplazar(i));
                                    }
                                }
                                // A move is a copy followed by deleting the source. Folders go
                                // through borrarDirectorio. Files are deleted and also removed
                                // from the media provider, once their copy was written.
                                if (archivos.get(i).isDirectory()) {
                                    cp.borrarDirectorio(archivos.get(i), getContext());
                                    Log.e("directorios","diferentes y mover");
                                } else if (copiado) {
                                    archivos.get(i).delete();
                                    Store.deleteViaContentProvider(getContext(), archivos.get(i).getPath());
                                }
                            }
                            break;
                    }
                    // Reported for every index, including skipped ones, so the bar reaches 100 on
                    // the last item.
                    publishProgress(i + 1);
                }
            }
            return true;
        }

        /**
         * Answer recorded for index i, or false when that file was never asked about.
         */
        private boolean isReemplazar(int i) {
            if (cache.containsKey(i)) {
                return cache.get(i);
            }
            return false;
        }


        /**
         * Builds the clash dialog from layout_dialog_confirmacion. The first argument fills the
         * message label and the second fills the title label. Its buttons run on the UI thread and
         * write the volatile fields the worker polls.
         */
        public AlertDialog createDialogoConfirmacion(String mensaje,String titulo){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Get the layout inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View v = inflater.inflate(R.layout.layout_dialog_confirmacion, null);
            builder.setView(v);
            TextView lblTitulo = (TextView)v.findViewById(R.id.lblTitulo);
            TextView lblMensaje = (TextView)v.findViewById(R.id.lblMensaje);
            lblTitulo.setText(titulo);
            lblMensaje.setText(mensaje);
            final CheckBox checkBox = (CheckBox)v.findViewById(R.id.checkBox);
            Button btnCancel = (Button)v.findViewById(R.id.btnCancel);
            Button btnSi = (Button)v.findViewById(R.id.btnSi);
            Button btnNo = (Button)v.findViewById(R.id.btnNo);

            // The checkbox only sets aplicarTodo. It takes effect when Yes or No is pressed.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!((CheckBox) v).isChecked()){
                        aplicarTodo = false;
                    }else{
                        aplicarTodo = true;
                    }
                }
            });

            btnSi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the answer for the file at cont. With apply-to-all, reemplazar
                    // covers every file not answered yet and cont is set past the end to leave
                    // the wait loop.
                    cache.put(cont, true);
                    if (aplicarTodo) {
                        reemplazar = true;
                        cont = archivos.size() + 1;
                    } else {
                        cache.put(cont, true);
                        cont++;
                    }
                    dialogo.dismiss();
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With apply-to-all, No sets every unanswered file to keep, and indices
                    // already answered keep their own answers. Without it, only the current file
                    // is marked false.
                    if (aplicarTodo) {
                        reemplazar = false;
                        cont = archivos.size() + 1;
                    } else {
                        cache.put(cont, false);
                        cont++;
                    }
                    dialogo.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ends both the wait and the copy phase, and the task then goes straight to
                    // onPostExecute.
                    cancelar = true;
                    cont = archivos.size() + 1;
                    dialogo.dismiss();
                }
            });


            return builder.create();
        }



    }

    /**
     * Deletes the given files and folders off the UI thread, showing a Snackbar before and after.
     */
    public class HiloDelete extends AsyncTask<Void, Integer, Boolean> {

        private ArrayList<File> archivos;
        private Context context;

        public HiloDelete(ArrayList<File> archivos,Context c) {
            this.archivos = archivos;
            this.context = c;
        }

        @Override
        protected void onPreExecute() {

            // Needs the fragment's view, because the Snackbar is anchored to it.
            Snackbar.make(getView(), "Eliminando...", Snackbar.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            String txt = "";
            // The text covers one item or several. An empty list leaves it empty.
            if(!archivos.isEmpty()){
                if(archivos.size()>1){
                    txt = "Eliminandos "+archivos.size()+"elementos exitosamente.";
                }else{
                    txt = "Elemento eliminado exitosamente.";
                }
            }
            Snackbar.make(getView(), txt, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Folders are removed through borrarDirectorio. Single files are first removed from
            // the media provider and then deleted from disk.
            CopiaFicherosYCarpetas cp = new CopiaFicherosYCarpetas();
            for (File f : archivos) {
                if (f.isDirectory()) {

                    cp.borrarDirectorio(f,getContext());

                } else {
                    Store.deleteViaContentProvider(context,f.getPath());
                    f.delete();
                }

            }
            return true;
        }
    }

    /**
     * An empty query reloads the folder with its usual filters. Otherwise the rows the folder
     * shows are narrowed by name.
     */
    private void filtraBusqueda(String texto) {
        // filas must be reloaded first because filtrarFilas reads filas. Later taps and
        // selections index into the filtered list.
        introDirectorio(dirPadre);
        if (!texto.isEmpty()) {
            // Matching ignores case: "vid" keeps MyVideo.mp4 and Video2.mkv. The filtered list
            // replaces filas in both adapters.
            filas = filtrarFilas(texto);
            adaptador.setDatos(filas);
            adapterGrid.setDatos(filas);
        }
    }


    /**
     * Toggles between the vertical list and a three-column grid, moving the current rows into the
     * adapter that becomes active. The menu icon changes to show the layout the next tap will
     * switch to.
     */
    private void cambiarLayout(MenuItem item) {
        if (MainActivity.linealLayout) {
            // Stored in MainActivity's static field, so the next onCreateView opens with the same
            // layout.
            MainActivity.linealLayout = false;
            recyclerDirectorio.setLayoutManager(new GridLayoutManager(getContext(), 3));
            adapterGrid.setDatos(filas);
            recyclerDirectorio.setAdapter(adapterGrid);
            item.setIcon(R.mipmap.ic_layout_list);

        } else {
            MainActivity.linealLayout = true;
            recyclerDirectorio.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            adaptador.setDatos(filas);
            recyclerDirectorio.setAdapter(adaptador);
            item.setIcon(R.mipmap.ic_layout_grid);
        }
    }

    /**
     * Scans the file first so the media store gives a content URI for it. The share chooser opens
     * only in the scan callback, which carries that URI.
     */
    public void shareVideo(final String title,final String path) {
        MediaScannerConnection.scanFile(getActivity(),
                new String[] { path },
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        getContext().startActivity(Intent.createChooser(shareIntent, "Compartir"));
                    }
                });
    }


    /**
     * In selection mode, this clears the selection instead of navigating. Otherwise it climbs one
     * folder unless Store says the current folder is the root.
     */
    public void upDirectorio() {
        if (!action) {
            if (!isDirRoot()) {
                dirPadre = dirPadre.getParentFile();
                lblDirectorio.setText(dirPadre.getAbsolutePath());
                introDirectorio(dirPadre);
            }
        } else {
            action = false;
            limpiarSeleccion();

        }
    }

    /**
     * Tells Store whether the current folder is the top level, where only storage entries are
     * listed and upward navigation stops.
     */
    public boolean isDirRoot() {
        return Store.isDirectoreRoot(dirPadre);
    }

    /**
     * Clears every row's flag and pushes the list to both adapters, so either layout redraws
     * without checks.
     */
    public void limpiarSeleccion() {
        for (Fila fila : filas) {
            fila.setSelected(false);
        }
        adaptador.setDatos(filas);
        adapterGrid.setDatos(filas);
    }

    /**
     * Wires the secondary toolbar, which belongs to FragmentOne: the layout item toggles the
     * layout, the sort item opens the sort dialog, and the search view reports queries back to
     * this fragment.
     */
    private void inicializarMenuSecuendario() {
        final MenuItem searchViewItem = FragmentOne.toolbarSecundario.getMenu().findItem(R.id.fake_search);
        MenuItem ordenar = FragmentOne.toolbarSecundario.getMenu().findItem(R.id.action_ordenar);
        MenuItem cambiarLayout = FragmentOne.toolbarSecundario.getMenu().findItem(R.id.action_layout);
        cambiarLayout.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                cambiarLayout(item);
                return true;
            }
        });

        ordenar.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AlertDialog a = createRadioListDialog();
                a.show();
                return true;
            }
        });
        final FakeSearchView searchViewAndroidActionBar = (FakeSearchView) MenuItemCompat.getActionView(searchViewItem);
        searchViewAndroidActionBar.setOnSearchListener(this);
    }

    /**
     * Replaces filas with the visible contents of f, sorts them and pushes them to both adapters.
     * It also re-registers this fragment as back handler, restoring it after doBack removed it at
     * the root.
     */
    private void introDirectorio(File f) {
        ((MainActivity) getActivity()).setOnBackPressedListener(FragmentDirectorio.this);
        filas.clear();
        // listFiles gives null for a folder that can't be read, which then shows empty.
        File[] lista = f.listFiles();
        if (lista == null) lista = new File[0];
        // At the root only entries whose name contains "sdcard" and that can be read are listed.
        if (Store.isDirectoreRoot(f)) {
            int i = 0;
            for (File fi : lista) {
                Log.i("D", f.getName());
                if (fi.getName().contains("sdcard")) {
                    if (fi.canRead()) {
                        filas.add(new Fila(fi));
                    }
                }

                i++;
            }
        } else {


            for (File fi : lista) {
                // Hidden entries are never shown. In the app's own folder (Store.getDirectorio)
                // videos and archives are listed. Elsewhere videos and subfolders are listed.
                if (!fi.isHidden()) {
                    File p = Store.getDirectorio();
                    if (f.getPath().equals(p.getPath())) {
                        Log.i("FILA: ", "esta en dir app");
                        if (Store.isVideo(fi.getName()) || Store.isComprimido(fi.getName())) {
                            filas.add(new Fila(fi));
                        }
                    } else {
                        if (Store.isVideo(fi.getName()) || fi.isDirectory()) {
                            filas.add(new Fila(fi));
                        }
                    }
                }
            }
        }

            // Re-sorts with the last chosen key and direction so a reload keeps the user's order.
            ordenar();
            adaptador.setDatos(filas);
            adapterGrid.setDatos(filas);
    }


    /**
     * Sorts filas in place by the current key and direction. An optionOrder outside 0 to 2 leaves
     * the order as it is.
     */
    public void ordenar(){
        switch (optionOrder){
            case 0:
                Ordenar.ordenarArchivosNombre(filas,ascendente);
                break;
            case 1:
                Ordenar.ordenarArchivosFecha(filas,ascendente);
                break;
            case 2:
                Ordenar.ordenarArchivosSize(filas,ascendente);
                break;
        }
    }

    /**
     * Builds a new list of the rows whose file name contains the text, ignoring case. The current
     * filas list is left unchanged.
     */
    private ArrayList<Fila> filtrarFilas(String texto) {
        ArrayList<Fila> lista = new ArrayList<>();
        for (Fila f : filas) {
            if (f.getF().getName().toUpperCase().contains(texto.toUpperCase())) {
                lista.add(f);
            }
        }
        return lista;
    }

    /**
     * Picking a radio item only stores the key. The list is re-sorted when Ascending (neutral) or
     * Descending (positive) is pressed. Closing the dialog any other way keeps the new key for the
     * next reload.
     */
    public AlertDialog createRadioListDialog(){



        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        CharSequence[] items = new CharSequence[] {
                "Nombre del archivo", "Fecha", "Tamaño",
        };
        builder.setTitle("Ordenar el tipo de medios por")
                .setSingleChoiceItems(items, optionOrder, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        optionOrder = which;
                    }
                });
        builder.setNeutralButton(R.string.ascendente, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ascendente = true;
                ordenar();
                adaptador.setDatos(filas);
                adapterGrid.setDatos(filas);
            }
        });
        builder.setPositiveButton(R.string.descendente, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ascendente = false;
                ordenar();
                adaptador.setDatos(filas);
                adapterGrid.setDatos(filas);
            }
        });



        return builder.create();
    }


    @Override
    public void doBack() {
        Log.i("back: ","ENTRO1");
        // Back leaves selection mode first. Outside it, on the first pager page it climbs folders,
        // and on other pages it moves one page left.
        if (action) {
            action = false;
            limpiarSeleccion();
        } else {
            if(MainActivity.viewPager.getCurrentItem()==0) {
                if (!isDirRoot()) {
                    upDirectorio();
                } else {
                    ((MainActivity) getActivity()).setOnBackPressedListener(null);
                    Snackbar.make(getView(), "Presione nuevamente para salir.", Snackbar.LENGTH_SHORT).show();
                }
            }else {
                int i = MainActivity.viewPager.getCurrentItem();
                MainActivity.viewPager.setCurrentItem(i - 1);
            }
        }
    }

    /**
     * Typing produces no live filtering. Only a submitted search changes the list.
     */
    @Override
    public void onSearchHint(FakeSearchView view, CharSequence filterText) {

    }

    @Override
    public void onSearch(FakeSearchView view, CharSequence query) {
        // Each query starts again from the unfiltered folder, so filters don't stack.
        filtraBusqueda(query.toString());
    }
}
