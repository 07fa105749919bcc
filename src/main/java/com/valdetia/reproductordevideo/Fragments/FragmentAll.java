/*
 * Shows the phone's videos in a list or a three-column grid, and lets the user refresh, search,
 * sort, select, copy, move, delete, rename, share and zip them. The set shown depends on
 * MainActivity.opcion: 0 is every video, 1 is recent videos and 2 is favourites. One ArrayList of
 * Video objects is handed to both adapters, and selection is kept as a flag on each Video. Some
 * state is shared through static fields: MainActivity.linealLayout, isActionMode and copiar, the
 * Cortapapeles clipboard, and the secondary toolbar owned by FragmentOne. Rescans and sorts run in
 * AsyncTasks and refresh the attached adapter when they finish.
 */
package com.valdetia.reproductordevideo.Fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.github.dalraro.fakesearchview.FakeSearchView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Models.Configuracion;
import com.valdetia.reproductordevideo.Models.Cortapapeles;
import com.valdetia.reproductordevideo.Models.Ordenar;
import com.valdetia.reproductordevideo.Models.Store;
import com.valdetia.reproductordevideo.Models.Video;
import com.valdetia.reproductordevideo.R;
import com.valdetia.reproductordevideo.Utils.AdaptadorVideosGrid;
import com.valdetia.reproductordevideo.Utils.AdaptadorVideosLista;
import com.valdetia.reproductordevideo.Utils.DividerItemDecoration;
import com.valdetia.reproductordevideo.Utils.HiloComprimir;
import com.valdetia.reproductordevideo.Utils.HiloEliminar;
import com.valdetia.reproductordevideo.Utils.PlayListener;
import com.valdetia.reproductordevideo.Utils.SpacesItemDecoration;
import com.valdetia.reproductordevideo.Utils.SpacingDecoration;
import com.valdetia.reproductordevideo.Utils.Temporal;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is silenced for the constructor that takes the activity. A no-argument
 * constructor is still kept for the system.
 */
@SuppressLint("ValidFragment")
public class FragmentAll extends Fragment implements View.OnClickListener, MainActivity.OnBackPressedListener,PlayListener,FakeSearchView.OnSearchListener{

    private RecyclerView recycler;
    private AdaptadorVideosGrid adaptadorGrid;
    private AdaptadorVideosLista adapterLineal;
    private FrameLayout frameImagen;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The current list. Searches and rescans replace it, so each replacement must be pushed to
     * both adapters with setDatos.
     */
    private ArrayList<Video> videos;
    private boolean linealLayout=true;
    /**
     * Sort key index: 0 name, 1 date, 2 duration, 3 size. It also marks which radio item the sort
     * dialog shows as chosen.
     */
    private int optionOrder=0;
    /**
     * Direction for the next sort. It is set by whichever dialog button started that sort.
     */
    private boolean ascendente = true;

    /**
     * Set by the constructor that takes the activity, then overwritten in onCreateView, so a
     * fragment restored through the empty constructor still gets it.
     */
    MainActivity mainActivity;

    /**
     * Used when the system restores the fragment. onCreateView then takes the activity.
     */
    public FragmentAll(){
    }

    @SuppressLint("ValidFragment")
    public FragmentAll(MainActivity m){
        mainActivity = m;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this, the toolbar item clicks handled in onOptionsItemSelected would never reach
        // the fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_all,container,false);
        // The listener is cleared so back presses are not sent to doBack until setBack(true)
        // starts selection mode.
        mainActivity = (MainActivity) getActivity();
        ((MainActivity)getActivity()).setOnBackPressedListener(null);

        // The view, videos and adapters are built first. The toolbar handlers wired next use the
        // recycler and adapters created here.
        inicializarVista(view);
        inicializarMenuSecuendario();

        // Banner ad inside the fragment layout, loaded with a default request.
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return view;
    }


    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Copy passes 1 and move passes 2. These reach MainActivity.copiar, which tells the
        // directory dialog which action to run. Delete asks for confirmation on the files selected
        // right now.
        switch (item.getItemId()) {

            case android.R.id.home:
                mainActivity.onBackPressed();
                break;
            case R.id.action_copiar:
                abrirDirectoroDialog(1); //1 copiar
                break;
            case R.id.action_mover:
                abrirDirectoroDialog(2);//mover
                break;
            case R.id.action_eliminar:
                createDialogEliminar(obtenerVideosSeleccionados()).show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Leaves selection mode: clears every flag, stops sending back presses here and puts the
     * normal toolbar menu back.
     */
    @Override
    public void doBack() {
        MainActivity.isActionMode=false;
        limpiarSeleccion();
        ((MainActivity)getActivity()).setOnBackPressedListener(null);
        inicializarMenuSecuendario();
    }


    @Override
    public void play(Video v) {
        //abrir reproductor
        Configuracion conf = new Configuracion(getContext());

        // Full-screen playback also forces landscape. Otherwise the activity is pinned to
        // portrait. The orientation is set before MainActivity moves on to the player fragment.
        if(conf.isFullScreen()){
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //ir a otro fragment
        MainActivity.setFragmentTwo_uno(v,getContext());
    }

    @Override
    public void onClick(View v){
        // Only the "no videos found" frame is handled. Tapping it rescans in the background.
        switch (v.getId()){
            case R.id.imagenNotFound:
                BuscarVideosBackground vd = new BuscarVideosBackground();
                vd.execute();
                break;
        }
    }

    public void setBack(boolean s){
        if(s){
            ((MainActivity)getActivity()).setOnBackPressedListener(this);
        }else{
            ((MainActivity)getActivity()).setOnBackPressedListener(null);
        }
    }


    /**
     * The selected files go to the clipboard before limpiarSeleccion clears the flags. In the
     * reverse order obtenerVideosSeleccionados would find nothing, and the clipboard would be
     * empty.
     */
    public void abrirDirectoroDialog(int i){
        MainActivity.copiar = i;//1 copiar
        MainActivity.isActionMode=false;
        Cortapapeles.setCortapapeles(obtenerVideosSeleccionados());
        inicializarMenuSecuendario();
        limpiarSeleccion();
        FragmentDirectorioDialog f = new FragmentDirectorioDialog();
        f.show(getFragmentManager(),"SimpleDialog");
    }


    /**
     * Unlike abrirDirectoroDialog, this leaves the clipboard and selection alone. It relies on
     * Cortapapeles having been filled already.
     */
    public void abrirDirectorio(int i){
        MainActivity.copiar = i;//1 copiar
        FragmentDirectorioDialog f = new FragmentDirectorioDialog();
        f.show(getFragmentManager(),"SimpleDialog");
    }


    private void inicializarMenuSecuendario(){

        // The menu is cleared first because inflateMenu adds items to what is already there. Each
        // call would otherwise repeat the whole menu.
        FragmentOne.toolbarSecundario.getMenu().clear();
        FragmentOne.toolbarSecundario.inflateMenu(R.menu.toolbar_menu);
        final MenuItem searchViewItem = FragmentOne.toolbarSecundario.getMenu().findItem(R.id.fake_search);

        MenuItem ordenar = FragmentOne.toolbarSecundario.getMenu().findItem(R.id.action_ordenar);
        MenuItem cambiarLayout = FragmentOne.toolbarSecundario.getMenu().findItem(R.id.action_layout);

        // The layout toggle swaps the LayoutManager and the adapter. The sort item opens the key
        // and direction dialog.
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
        int id = searchViewAndroidActionBar.getContext().getResources().getIdentifier("android:id/wrapped_search", null, null);
        EditText text1 = (EditText) searchViewAndroidActionBar.findViewById(id);

        // Typing in the search view calls onSearch, which reloads and filters through
        // filtraBusqueda.
        searchViewAndroidActionBar.setOnSearchListener(this);

    }


    /**
     * The flag is static, so the choice outlasts this fragment: inicializarVista reads it when the
     * next FragmentAll is built. The data is reset before the adapter is attached because videos
     * may have been replaced since that adapter last saw it. The icon shows the layout the next
     * tap switches to.
     */
    private void cambiarLayout(MenuItem item){
        if (MainActivity.linealLayout){
            MainActivity.linealLayout = false;
            recycler.setLayoutManager(new GridLayoutManager(getContext(),3));
            adaptadorGrid.setDatos(videos);
            recycler.setAdapter(adaptadorGrid);
            item.setIcon(R.mipmap.ic_layout_list);
        }else{
            MainActivity.linealLayout = true;
            recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
            adapterLineal.setDatos(videos);
            recycler.setAdapter(adapterLineal);
            item.setIcon(R.mipmap.ic_layout_grid);
        }
    }



    /**
     * The file is scanned first so that onScanCompleted can supply its media Uri. The chooser is
     * opened only inside that callback, once the Uri is known.
     */
    public void shareVideo(final String title,String path){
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
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                        getContext().startActivity(Intent.createChooser(shareIntent,getResources().getString(R.string.compartir)+"..."));
                    }
                });
    }


    /**
     * Binds the views, loads the first list and builds both adapters around that same list. It
     * then wires up decorations, the pull-to-refresh handler and the tap-to-rescan frame.
     */
    public void  inicializarVista(View v){

        recycler = (RecyclerView) v.findViewById(R.id.reciclador);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        frameImagen = (FrameLayout) v.findViewById(R.id.imagenNotFound);
        // Kept hidden until it is known whether the list is empty.
        frameImagen.setVisibility(View.INVISIBLE);

        busquedaInicial();

        //creamos los adaptadores de lista y de rejilla con (contexto,dataset,fragment)
        adapterLineal = new AdaptadorVideosLista(getContext(),videos,this);
        adapterLineal.setPlayListener(this);
        adaptadorGrid = new AdaptadorVideosGrid(getContext(),videos,this);
        adaptadorGrid.setPlayListener(this);

        if(MainActivity.linealLayout){
            recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
            recycler.setAdapter(adapterLineal);
        }else{
            recycler.setLayoutManager(new GridLayoutManager(getContext(),3));
            recycler.setAdapter(adaptadorGrid);
        }

        recycler.setVisibility(View.VISIBLE);
        // An empty result shows the "not found" frame, which the user can tap to rescan.
        if(videos.isEmpty()){
            frameImagen.setVisibility(View.VISIBLE);
        }else{
            frameImagen.setVisibility(View.INVISIBLE);
        }

        refreshLayout.setColorSchemeResources(R.color.s1,R.color.s3,R.color.s4);
        //separadores entre los elementos del recyclerview
        recycler.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        //Aplica animaciones de los elementos
        recycler.setItemAnimator(new DefaultItemAnimator());
        // Three decorations stack on the same recycler, so each item gets the divider and both
        // spacings.
        SpacesItemDecoration decoration = new SpacesItemDecoration(16);
        recycler.addItemDecoration(decoration);

        SpacingDecoration deco = new SpacingDecoration(4,0,false);
        recycler.addItemDecoration(deco);

        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // A rescan replaces the list with new Video objects, which would drop the
                        // current selection, so it is only allowed outside selection mode.
                        if(!MainActivity.isActionMode){
                            BuscarVideosBackground v = new BuscarVideosBackground();
                            v.execute();
                        }else{
                            // The spinner is stopped, or later swipes would be ignored.
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }
        );

        frameImagen.setOnClickListener(this);

    }



    /**
     * The flags on the Video objects and the selection state of both adapters are cleared. Either
     * adapter may be attached later.
     */
    public void limpiarSeleccion(){

        for(Video video:videos){
            video.setSelected(false);
        }

        adapterLineal.clearSeleccion();
        adaptadorGrid.clearSeleccion();
    }


    //quita de la lista los videos que se selecionaron
    private void eliminarSeleccionados(){
        // Positions come back in ascending order. Each removal shifts later items left by one, so
        // the i-th removal subtracts i. Example: for selected [1,3,4], the calls remove index 1,
        // then 3-1=2, then 4-2=2, and these are the original items 1, 3 and 4. The argument is an
        // int, so remove works by index, not by object.
        ArrayList<Integer> seleccionados = getPosicionSeleccionados();
        if(!seleccionados.isEmpty()){
            for(int i=0; i<seleccionados.size(); i++){
                int index=seleccionados.get(i);
                videos.remove(index-i);

            }
        }
    }

    //devuelve un arraylist con las posiciones del los archivos seleccionados
    private ArrayList<Integer> getPosicionSeleccionados(){

        // The list is scanned front to back, so positions are ascending. The index arithmetic in
        // eliminarSeleccionados depends on this.
        ArrayList<Integer> seleccionados = new ArrayList<>();

        for (int i=0; i<videos.size(); i++){
            if(videos.get(i).isSelected()==true){
                seleccionados.add(i);
            }
        }

        return seleccionados;
    }


    /**
     * One File is built from each selected Video's path, in list order. If nothing is selected,
     * the list is empty.
     */
    public ArrayList<File> obtenerVideosSeleccionados(){
        ArrayList<File> archivos = new ArrayList<>();
        for (Video v:videos) {
            if(v.isSelected()){
                File f = new File(v.getPath());
                archivos.add(f);
            }
        }

        return archivos;
    }


    /**
     * Each query rebuilds the list for the current opcion from a fresh Store scan. For any other
     * opcion the current list is filtered instead. An empty query therefore shows the full list
     * again. Both adapters get the result and only the attached one is notified.
     */
    private void filtraBusqueda(String texto){

        switch (MainActivity.opcion){
            case 0:
                videos = Store.buscarVideos(getContext());
                break;
            case 1:
                videos = Store.buscarVideos(getContext());
                videos = Store.getVideosRecientes(videos,getContext());
                break;
            case 2:
                videos = Store.buscarVideos(getContext());
                videos = Store.getVideosFavoritos(videos,getContext());
                break;
        }
        // A non-empty query filters that full list, so deleting a letter widens the results again.
        if(!texto.isEmpty()){
            videos = Store.filtarBusquedaVideos(videos,texto);
        }

        adaptadorGrid.setDatos(videos);
        adapterLineal.setDatos(videos);
        recycler.getAdapter().notifyDataSetChanged();

    }


    /**
     * Switches the secondary toolbar into selection mode. setBack(true) sends back presses to
     * doBack, and the toolbar menu is replaced with the copy, move and delete actions.
     */
    public void inflarMenuToolbarContextual() {

        setBack(true);

        FragmentOne.toolbarSecundario.getMenu().clear();
        FragmentOne.toolbarSecundario.inflateMenu(R.menu.menu_main);

        MenuItem copiar = FragmentOne.toolbarSecundario.getMenu().findItem(R.id.action_copiar);
        MenuItem mover = FragmentOne.toolbarSecundario.getMenu().findItem(R.id.action_mover);
        MenuItem eliminar = FragmentOne.toolbarSecundario.getMenu().findItem(R.id.action_eliminar);

        //opciones del modo de seleccion multiple
        copiar.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                ((MainActivity)getActivity()).setOnBackPressedListener(null);

                abrirDirectoroDialog(1);

                return true;
            }
        });

        mover.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                ((MainActivity)getActivity()).setOnBackPressedListener(null);

                abrirDirectoroDialog(2);

                return true;
            }
        });

        eliminar.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((MainActivity)getActivity()).setOnBackPressedListener(null);
                // The normal toolbar is restored before the dialog opens. The selection flags stay
                // set because the dialog's delete button still needs them to remove the rows.
                MainActivity.isActionMode=false;
                inicializarMenuSecuendario();
                createDialogEliminar(obtenerVideosSeleccionados()).show();
                return true;
            }
        });
    }



    @Override
    public void onSearch(FakeSearchView fakeSearchView, CharSequence query) {
        filtraBusqueda(query.toString());
    }

    /**
     * Hints are ignored. Only onSearch filters.
     */
    @Override
    public void onSearchHint(FakeSearchView fakeSearchView, CharSequence query) {

    }

    /**
     * Only the attached adapter is notified. The other one gets its data again through setDatos
     * when the layout is switched.
     */
    private void actualizarAdaptadores(){
        recycler.getAdapter().notifyDataSetChanged();
    }


    /**
     * Sorts the shared list in place on a background thread, then refreshes the adapter from
     * onPostExecute on the UI thread.
     */
    public  void  ordenar(){
        OrdenarBackground o = new OrdenarBackground();
        o.execute();
    }

    private class OrdenarBackground extends AsyncTask<Void,Integer,Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // The cases match the dialog's item order: 0 name, 1 date, 2 duration, 3 size. Any
            // other value leaves the order unchanged.
            switch (optionOrder){
                case 0:
                    Ordenar.ordenarNombre(videos,ascendente);
                    break;
                case 1:
                    Ordenar.ordenarFecha(videos,ascendente);
                    break;
                case 2:
                    Ordenar.ordenarDuracion(videos,ascendente);
                    break;
                case 3:
                    Ordenar.ordenarSize(videos,ascendente);
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread, so the recycler can be refreshed here.
            actualizarAdaptadores();

        }
            @Override
            protected void onCancelled () {

            }

    }



    /**
     * Choosing a radio item only records optionOrder. Sorting starts when a direction button is
     * pressed: neutral for ascending, positive for descending.
     */
    public AlertDialog createRadioListDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        final CharSequence[] items = {getResources().getString(R.string.nombre_archivo),
                getResources().getString(R.string.fecha), getResources().getString(R.string.duracion),
                getResources().getString(R.string.tamaño) };

        builder.setTitle(getResources().getString(R.string.tituloUno))
                .setSingleChoiceItems(items, optionOrder, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        optionOrder = which;

                    }
                });

        builder.setNeutralButton(R.string.ascendente, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ascendente=true;
                ordenar();
            }
        });

        builder.setPositiveButton(R.string.descendente, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ascendente =false;
                ordenar();
            }
        });

        return builder.create();
    }



   /**
    * pos indexes videos. Rejecting empty input keeps the confirm button from producing a path that
    * ends in "/".
    */
   public void renombrarVideo(final int pos){

        new LovelyTextInputDialog(getContext(), R.style.TintTheme)
                .setTitle(getResources().getString(R.string.tituloDos))
                .setMessage(getResources().getString(R.string.mensajeUno))
                .setCancelable(true)
                .setInitialInput(videos.get(pos).getNombre())
                .setInputFilter(getResources().getString(R.string.mensajeDos), new LovelyTextInputDialog.TextFilter() {
                    @Override
                    public boolean check(String text) {
                        return !text.isEmpty();
                    }
                })
                .setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                    @Override
                    public void onTextInputConfirmed(String text) {

                        File f = new File(videos.get(pos).getPath());

                        // The folder is everything before the last "/", and the new name is used
                        // exactly as typed, with no extension added. Example:
                        // "/sdcard/Movies/a.mp4" renamed to "b.mp4" becomes
                        // "/sdcard/Movies/b.mp4".
                        int p = videos.get(pos).getPath().lastIndexOf("/");
                        String path =videos.get(pos).getPath().substring(0,p);
                        File f2 = new File(path+"/"+text);

                        String newPath= path+"/"+text;
                        String oldPath=f.getPath();
                        // A failed rename changes nothing.
                        if(!f.renameTo(f2)) return;

                        // Store is updated only after the file itself was renamed, so the stored
                        // data follows the file system.
                        Store.renombrarVideo(newPath,oldPath,text,getContext());

                        videos.get(pos).setNombre(text);
                        videos.get(pos).setPath(f2.getPath());
                        // setDatos is called again so both adapters pick up the new name and path.
                        adaptadorGrid.setDatos(videos);
                        adapterLineal.setDatos(videos);
                    }
                })
                .show();
    }


    public void eliminarDesdeAdaptador(){
        // Deletes whatever is on the clipboard, which has to be filled before this is called.
        createDialogEliminar(Cortapapeles.cortapapeles).show();

    }


    //creamos el dialogo de confirmacion para eliminar los archivos
    public AlertDialog createDialogEliminar(final ArrayList<File> archivos) {

        // The message puts the file count between two resource strings.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(getResources().getString(R.string.delete));

        builder.setMessage(getResources().getString(R.string.mensajeTres)+" "+
                archivos.size()+" "+
                getResources().getString(R.string.mensajeCuatro));

        // Cancelling also clears the selection, which ends selection mode on screen.
        builder.setNeutralButton(getResources().getString(R.string.mensajeCinco), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                limpiarSeleccion();
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.mensajeSeis), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // User clicked OK button
                eliminarSeleccionados();
                limpiarSeleccion();

                HiloEliminar hilo = new HiloEliminar(archivos,getContext());
                hilo.execute();


                dialog.cancel();
            }
        });

        return builder.create();
    }


    /**
     * Asks for a zip name and compresses the clipboard files into the directory from
     * Store.getDirectorio(). Example: typing "clips" targets <directory>/clips.zip.
     */
    public void compromirArchivos(){

        new LovelyTextInputDialog(getContext(), R.style.TintTheme)
                .setTitle(getResources().getString(R.string.tituloCuatro))
                .setMessage(getResources().getString(R.string.mensajeUno))
                .setCancelable(true)
                .setInputFilter(getResources().getString(R.string.mensajeOcho), new LovelyTextInputDialog.TextFilter() {
                    @Override
                    public boolean check(String text) {
                        return !text.isEmpty();
                    }
                })
                .setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                    @Override
                    public void onTextInputConfirmed(String text) {


                        final String path = Store.getDirectorio().getPath()+"/"+text +".zip";

                        Log.i("PATH: ", path);
                        final File f = new File(path);

                        // When that file exists, the user chooses: the positive button deletes it
                        // and writes to the same path, while the negative one writes to a name
                        // from Store.generarNuevoNombre.
                        if(f.exists()){
                            Log.i("PATH: ", "existe");
                            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                            builder.setMessage(getResources().getString(R.string.mensajeNueve)+" "+text+", "+
                                                getResources().getString(R.string.mensajeDiez))
                                    .setTitle(getResources().getString(R.string.tituloTres))
                                    .setPositiveButton(getResources().getString(R.string.mensajeSeis), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // User clicked OK button
                                            f.delete();
                                            dialog.dismiss();
                                            //ejecutar hilo creador de zip

                                            HiloComprimir hiloComprimir = new HiloComprimir(Cortapapeles.cortapapeles, path, getContext());
                                            hiloComprimir.execute();
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.mensajeCinco), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // User cancelled the dialog

                                            String newPath= Store.generarNuevoNombre(f,Store.getDirectorio());
                                            dialog.dismiss();
                                            //creamos hilo para generar zip

                                            HiloComprimir hiloComprimir = new HiloComprimir(Cortapapeles.cortapapeles,newPath, getContext());
                                            hiloComprimir.execute();
                                        }
                                    });

                            builder.show();

                        }else{

                            //creamos el nuevo hilo para comprimir archivos
                            HiloComprimir hiloComprimir = new HiloComprimir(Cortapapeles.cortapapeles, path, mainActivity);
                            hiloComprimir.execute();

                        }
                    }
                })
                .show();
    }


    //hilo para buscar los videos en segundo plano
    private class BuscarVideosBackground extends AsyncTask<Void,Void,ArrayList<Video>> {

        /**
         * Pause in milliseconds after the scan, so the refresh spinner stays up for at least that
         * long.
         */
        public  final static int DURACION = 2000;

        /**
         * Finds the video whose path matches in a fresh scan and marks it recent. Temporal.path is
         * then set to null so the mark is applied only once.
         */
        private void setReciente(String path){
            Log.i("INFO",path);
            List<Video> videos = Store.buscarVideos(getContext());
            for (Video v: videos) {
                Log.i("patv",v.getPath());
                if(v.getPath().equals(path)){
                    Log.i("bandera","marco reciente "+v.getPath());
                    v.setReciente(getContext());
                    }
             }
            Temporal.path = null;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // The "not found" frame is hidden and the spinner shown before the scan starts.
            // onPostExecute shows the frame again only if the new list is empty.
            frameImagen.setVisibility(View.INVISIBLE);
            refreshLayout.setRefreshing(true);
        }

        @Override
        protected ArrayList<Video> doInBackground(Void... params) {

            ArrayList<Video> lista = new ArrayList<Video>();

            try{
                try {
                    // Any other opcion leaves lista empty, which shows the "not found" frame.
                    switch (MainActivity.opcion){
                        case 0:
                            lista = Store.buscarVideos(getContext());
                            break;
                        case 1:
                            videos = Store.buscarVideos(getContext());
                            lista = Store.getVideosRecientes(videos,getContext());
                            break;
                        case 2:
                            videos = Store.buscarVideos(getContext());
                            lista = Store.getVideosFavoritos(videos,getContext());
                            break;
                        default:
                            break;
                    }

                    if(Temporal.path!=null){
                        setReciente(Temporal.path);
                    }
                    Thread.sleep(DURACION);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }catch (Throwable t){
            }

            return lista;
        }

        @Override
        protected void onPostExecute(ArrayList<Video> result)
        {
            super.onPostExecute(result);

            // The new list replaces the old one. The asynchronous sort then works on it, and its
            // onPostExecute notifies the adapter a second time once the order is final.
            videos = result;
            if(videos.isEmpty()){
                frameImagen.setVisibility(View.VISIBLE);
            }

            ordenar();
            adaptadorGrid.setDatos(videos);
            adapterLineal.setDatos(videos);
            refreshLayout.setRefreshing(false);

        }

    }

    private void setListaAll(){
        videos = Store.buscarVideos(getContext());
        ordenar();
        adaptadorGrid.setDatos(videos);
        adapterLineal.setDatos(videos);
    }

    private void setListaFavoritos(){
        videos = Store.buscarVideos(getContext());
        videos = Store.getVideosFavoritos(videos,getContext());
        ordenar();
        adaptadorGrid.setDatos(videos);
        adapterLineal.setDatos(videos);
    }

    private void setListaRecientes(){
        videos = Store.buscarVideos(getContext());
        videos = Store.getVideosRecientes(videos,getContext());
        ordenar();
        adaptadorGrid.setDatos(videos);
        adapterLineal.setDatos(videos);
    }


    /**
     * Runs the first scan synchronously on the UI thread. The sort it starts finishes in
     * onPostExecute, which cannot run until onCreateView has returned and attached an adapter.
     */
    private void busquedaInicial(){
        switch (MainActivity.opcion){
            case 0:
                videos = Store.buscarVideos(getContext());
                break;
            case 1:
                videos = Store.buscarVideos(getContext());
                videos = Store.getVideosRecientes(videos,getContext());
                break;
            case 2:
                videos = Store.buscarVideos(getContext());
                videos = Store.getVideosFavoritos(videos,getContext());
                break;
            default:
                break;
        }
        ordenar();
    }

    private void asignarAdaptadores(){
        if(recycler.getAdapter() instanceof AdaptadorVideosLista) {
            recycler.setAdapter(adapterLineal);
        } else {
            recycler.setAdapter(adaptadorGrid);
        }
        actualizarAdaptadores();
    }


    /**
     * The flag set here is what getPosicionSeleccionados and obtenerVideosSeleccionados read.
     */
    public void modificarSeleccionVideos(int pos, boolean s){
        videos.get(pos).setSelected(s);
    }


    /**
     * MainActivity.copiar is not set here, so the dialog uses whichever mode was stored last.
     */
    public void abrirDialogo(){
        FragmentDirectorioDialog f = new FragmentDirectorioDialog();
        f.show(getFragmentManager(),"SimpleDialog");
    }

}
