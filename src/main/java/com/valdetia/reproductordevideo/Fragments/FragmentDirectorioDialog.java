/*
 * Shows a dialog that browses the device's folders, starting from the mounted storage devices, and
 * pastes the files held in Cortapapeles.cortapapeles into the folder on display. Clicking a
 * directory row enters it and the up button climbs toward the root; both refill the shared filas
 * list that FolderAdapter draws from. The paste button starts HiloPegar, whose worker first asks
 * the user about each clipboard file that already exists at the target, through a confirmation
 * dialog on the UI thread, and then copies or moves the files. The worker and the dialog buttons
 * coordinate through the task's volatile fields and its cache of answers, and the finished task
 * empties the clipboard and resets MainActivity.copiar.
 */
package com.valdetia.reproductordevideo.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Models.Configuracion;
import com.valdetia.reproductordevideo.Models.Cortapapeles;
import com.valdetia.reproductordevideo.Models.Fila;
import com.valdetia.reproductordevideo.Models.Helper;
import com.valdetia.reproductordevideo.Models.Store;
import com.valdetia.reproductordevideo.R;
import com.valdetia.reproductordevideo.Utils.VideoRequestHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentDirectorioDialog extends DialogFragment implements View.OnClickListener {

    private ListView directoryList;
    private TextView lblDirectorio;
    /**
     * Backing list of the adapter; it is cleared and refilled in place, never replaced, so the
     * adapter built in onCreateView keeps seeing the current folder.
     */
    private ArrayList<Fila> filas;
    /**
     * Folder currently listed, and the destination handed to HiloPegar when pasting; it stays null
     * if no storage device is mounted when the view is created.
     */
    private File dirPadre;
    private FolderAdapter adaptadorFolder;
    private ImageButton btnNavUp,btnPegar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the title bar so only the inflated layout shows; window features must be requested
        // before content is set, which is why this happens here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_directorio_dialog, container, false);

        btnNavUp = (ImageButton) rootView.findViewById(R.id.btnNavUp);
        btnPegar= (ImageButton) rootView.findViewById(R.id.btnPegar);
        btnNavUp.setOnClickListener(this);
        btnPegar.setOnClickListener(this);
        directoryList = (ListView) rootView.findViewById(R.id.directoryList);
        lblDirectorio = (TextView) rootView.findViewById(R.id.txtDirectorioActual);
        filas = new ArrayList<>();

        // The first level lists the mounted storage devices rather than the contents of a real
        // folder.
        for (File f : Store.getDevicesMontados()) {
            filas.add(new Fila(f));
        }
        //Si hay elementos en la lista, el directorio padre es el padre del primero.
        if (!filas.isEmpty()) {
            dirPadre = filas.get(0).getF().getParentFile();
            // At the start only the folder's name is shown; after any navigation the label shows
            // the full path.
            lblDirectorio.setText(dirPadre.getName());
        }

        adaptadorFolder = new FolderAdapter(getContext(), filas);
        directoryList.setAdapter(adaptadorFolder);

        directoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                File itemFile = filas.get(position).getF();
                //Solo darle click a los directorios.
                if (itemFile.isDirectory()) {
                    // The opened folder also becomes the paste destination.
                    dirPadre = itemFile;
                    lblDirectorio.setText(dirPadre.getAbsolutePath());
                    //Editamos la lista.
                    introDirectorio(itemFile);
                }
            }
        });
        Configuracion conf = new Configuracion(getContext());

        return rootView;
    }

    private void pegarArchivos() {
        // Passes the clipboard list object itself, the folder now shown and the mode, where 1
        // copies and any other value moves; onPostExecute later clears this same list.
        HiloPegar hilo=new HiloPegar(Cortapapeles.cortapapeles,dirPadre,MainActivity.copiar);
        hilo.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNavUp:
                // Climbs only while external storage is mounted and the shown folder is not a
                // storage root, so this button can't take the user above the device level.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Store.isDirectoreRoot(dirPadre)) {
                    dirPadre = dirPadre.getParentFile();
                    lblDirectorio.setText(dirPadre.getAbsolutePath());
                    introDirectorio(dirPadre);
                }
                break;
            case R.id.btnPegar:
                // An empty clipboard starts no task.
                if(!Cortapapeles.cortapapeles.isEmpty()){
                    pegarArchivos();
                }
                break;
        }

    }

    private void introDirectorio(File f) {
        // Clearing first means the previous folder's rows disappear even when the new folder can't
        // be read.
        filas.clear();
        // listFiles gives null for a folder that can't be read, which then shows empty.
        File[] lista = f.listFiles();
        if (lista == null) lista = new File[0];
        for (File fi: lista) {
            // Hidden entries, which on Linux-based systems are names starting with a dot, are left
            // out.
            if(!fi.isHidden()) {
                filas.add(new Fila(fi));
            }
        }
        adaptadorFolder.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * Returns true when the text after the last dot, upper-cased, equals an entry of
     * Helper.FORMATOS, so only upper-case entries can ever match. A name with no dot compares the
     * whole name: "clip.mp4" checks "MP4", while "notes" checks "NOTES".
     */
    private boolean isVideo(String nameArchivo) {
        boolean resp = false;
        int index = nameArchivo.lastIndexOf(".");
        String extension = nameArchivo.substring(index + 1);
        for (String e : Helper.FORMATOS) {
            if (extension.toUpperCase().equals(e)) {
                resp = true;
                break;
            }
        }
        return resp;
    }

    /**
     * Draws each Fila as a text label plus an icon or, for a video file, a thumbnail with a play
     * overlay.
     */
    private class FolderAdapter extends ArrayAdapter<Fila> {

        private TextView lblNombre;
        private ImageView imagenFolder,imagePlay;
        private Picasso picassoInstance;
        private VideoRequestHandler videoRequestHandler;


        public FolderAdapter(Context context, List<Fila> objects) {
            super(context, R.layout.folder_item_dialog, objects);
            videoRequestHandler = new VideoRequestHandler();

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call and the recycled view is ignored, so each row
            // starts from the layout's default state.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.folder_item_dialog, null);
            lblNombre = (TextView) item.findViewById(R.id.lblNombreFolder);
            imagenFolder = (ImageView) item.findViewById(R.id.imageFolder);
            imagePlay = (ImageView) item.findViewById(R.id.imagenPlay);

            String nombre=filas.get(position).getF().getName();
            // Mount points named sdcard0 and sdcard1 get the internal and external storage labels
            // from resources; any other name is shown as it is.
            if(nombre.equals("sdcard0")){
                nombre=getResources().getString(R.string.sd_interna);
            }
            if(nombre.equals("sdcard1")){
                nombre=getResources().getString(R.string.sd_externa);
            }
            lblNombre.setText(nombre);
            setImagen(imagenFolder,imagePlay, filas.get(position).getF());
            return item;
        }

        private void setImagen(ImageView imgView, ImageView imgViewPlay, File file) {
            // Each row starts with the play overlay hidden and a clear background; only the video
            // branch changes them.
            imgViewPlay.setVisibility(View.INVISIBLE);
            imgView.setBackgroundResource(R.color.transparente);
            // While the shown folder counts as a root in Store, every row gets the SD icon,
            // whether it is a file or a folder.
            if (Store.isDirectoreRoot(dirPadre)) {
                imgView.setImageResource(R.mipmap.ic_sd);
            } else {
                if (file.isDirectory()) {
                    imgView.setImageResource(R.mipmap.ic_folder);
                } else if (file.isFile()) {
                    if (isVideo(file.getName())) {
                        imgViewPlay.setVisibility(View.VISIBLE);
                        imgView.setBackgroundResource(R.color.colorNegro);
                        // A single Picasso instance with the video handler registered is built on
                        // first need and reused for every later thumbnail in this adapter.
                        if (picassoInstance == null)
                            picassoInstance = new Picasso.Builder(getContext()).addRequestHandler(videoRequestHandler).build();
                        // The request string is the handler's scheme, a colon and the file path,
                        // the form passed on to the registered videoRequestHandler.
                        picassoInstance.load(videoRequestHandler.SCHEME_VIEDEO + ":" + file.getPath()).into(imgView);
                    } else {
                        imgView.setImageResource(R.mipmap.ic_file);
                    }
                }
            }
        }
    }

    /**
     * Background paste: the worker settles name clashes with the user, then copies or moves every
     * clipboard file into destino, reporting progress as a count of finished files.
     */
    private class HiloPegar extends AsyncTask<Void,Integer,Boolean>{

        private ArrayList<File> archivos;
        private File destino;
        /**
         * 1 copies; any other value moves.
         */
        private int modo;
        // Set by the dialog on the UI thread and read by the worker's wait loop.
        private volatile boolean reemplazar=false,aplicarTodo;
        private ProgressDialog progressDialog;
        /**
         * Per-file answers from the confirmation dialog, keyed by clipboard index: true replaces
         * the file at the destination, false keeps both. An index with no entry falls back to the
         * shared reemplazar flag or to keeping both.
         */
        private HashMap<Integer,Boolean> cache;
        /**
         * Set by the Cancel button; it stops the worker before any file is written.
         */
        private volatile boolean cancelar;
        /**
         * Index of the clipboard file being checked for a clash. The worker advances it past files
         * that don't clash, and the dialog buttons advance it after an answer or push it beyond
         * the list end to end the questions.
         */
        private volatile int cont=0;
        private volatile AlertDialog dialogo;

        public HiloPegar(ArrayList<File> archivos, File destino, int modo) {
            this.archivos=archivos;
            this.destino=destino;
            this.modo=modo;
            aplicarTodo=false;
            progressDialog=new ProgressDialog(getContext());
            cache=new HashMap<Integer, Boolean>();
            cancelar=false;
            // An empty dialog is built up front so dialogo.isShowing() can be checked before the
            // first conflict is found.
            dialogo=createDialogoConfirmacion("","");
        }

        @Override
        protected void onPreExecute() {
            String texto="";
            //modo 1: copiar, cualquier otro: mover.
            if(modo==1){
                texto=getResources().getString(R.string.copiando);
            }else{
                texto=getResources().getString(R.string.moviendo);
            }
            // Progress is a percentage; it starts at 10 before any file is done, and
            // onProgressUpdate overwrites it.
            progressDialog.setMax(100);
            progressDialog.setProgress(10);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage(texto);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs once the worker returns, including after Cancel, because Cancel only sets
            // cancelar and never cancels the task; so the clipboard is emptied and the mode reset
            // in every case.
            progressDialog.dismiss();

            Cortapapeles.cortapapeles.clear();
            MainActivity.copiar=-1;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progreso=values[0];
            // -1 is the worker's request to ask about a clash; any other value is the number of
            // files finished.
            if(progreso==-1){
                // A signal sent before the last answer may name a file that doesn't clash.
                if(!dialogo.isShowing() && cont<archivos.size() && Store.existeArchivo(archivos.get(cont),destino)){
                    dialogo=createDialogoConfirmacion("Ya existe un Archivo con el nombre: "+archivos.get(cont).getName(),"¿Desea Reemplazar?");
                    dialogo.show();
                }
            }else{
                // Turns the finished count into a percentage with integer division; for example, 2
                // of 3 files gives 2*100/3 = 66.
                progreso=progreso*100/archivos.size();
                progressDialog.setProgress(progreso);
                // Relists the destination so each pasted file appears as it lands.
                introDirectorio(destino);
            }

        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            //Por cada archivo repetido se espera la respuesta del usuario en el dialogo.
            while(cont<archivos.size()){
                // Waits by spinning: a clashing file holds the loop on the same index until a
                // dialog button moves cont, and while no dialog is up the loop keeps asking the UI
                // thread to open one.
                if(Store.existeArchivo(archivos.get(cont),dirPadre)){
                    if(!dialogo.isShowing()){
                        publishProgress(-1);
                    }
                }else{
                    // No clash, so this file needs no question.
                    cont++;
                }
            }

            // After Cancel no file is copied or moved, not even those without a clash.
            if(!cancelar){
                for(int i = 0; i < archivos.size(); i++){
                    if(modo==1){
                        // With "apply to all" checked, files the user did not answer one by one
                        // take the shared reemplazar flag; answered files keep their own choice
                        // through isReemplazar.
                        if(aplicarTodo && !cache.containsKey(i)){
                            if(reemplazar){
                                copiarArchivos(archivos.get(i),destino,true);
                            }else{
                                copiarArchivos(archivos.get(i),destino,false);
                            }
                        }else{
                            Log.e("pegando","cop sin aplicarTodo");
                            copiarArchivos(archivos.get(i),destino,isReemplazar(i));
                        }
                    }else{

                        // A file moved into the folder it already sits in is skipped, so it is
                        // neither copied onto itself nor deleted.
                        if(!archivos.get(i).getParentFile().equals(destino)){
                            boolean movido;
                            if(aplicarTodo && !cache.containsKey(i)){
                                if(reemplazar){
                                    movido=moverArchivos(archivos.get(i),destino,true);
                                }else{
                                    movido=moverArchivos(archivos.get(i),destino,false);
                                }
                            }else{
                                Log.e("pegando","cop sin aplicarTodo");
                                movido=moverArchivos(archivos.get(i),destino,isReemplazar(i));
                            }
                            // The source leaves the media index and the disk only once
                            // moverArchivos has written its copy.
                            if(movido){
                                Store.deleteViaContentProvider(getContext(),archivos.get(i).getPath());
                                archivos.get(i).delete();
                            }
                        }
                    }
                    // Reported after every file, skipped or not, so the bar reaches 100 at the
                    // end.
                    publishProgress(i+1);
                }
            }

            return true;
        }

        /**
         * An unanswered index defaults to false, which keeps the existing file and writes the new
         * copy under a numbered name.
         */
        private boolean isReemplazar(int i) {
            if(cache.containsKey(i)){
                return cache.get(i);
            }
            return false;
        }


        /**
         * Copies origen into destino and returns true only when the copy and the index update
         * finish; an IOException is logged and gives false. On a clash the bytes first go to a
         * free numbered name; with reemplazar the old file and its media entry are removed and the
         * copy takes the plain name, otherwise both stay. For example, pasting clip.mp4 over an
         * existing one writes clip(1).mp4, which then either stays or is renamed to clip.mp4.
         */
        public boolean copiarArchivos(File origen, File destino,boolean reemplazar) {
            boolean resp = false;
            // viejoNombre stays the plain target path and nuevoNombre changes only on a clash, so
            // comparing the two below tells whether a clash happened.
            String viejoNombre=destino.getPath()+"/"+origen.getName();
            String nuevoNombre = destino.getPath()+ "/" + origen.getName();
            try {
                File fileExistente=new File(nuevoNombre);
                if(fileExistente.exists()){
                    nuevoNombre=generarNuevoNombre(origen,destino);
                }


                FileChannel sourceChannel = new FileInputStream(origen).getChannel();
                FileChannel destChannel = new FileOutputStream(nuevoNombre).getChannel();
                sourceChannel.transferTo(0, sourceChannel.size(), destChannel);
                sourceChannel.close();
                destChannel.close();

                // Without a clash the two names match, and reemplazar has no effect.
                if(reemplazar && !nuevoNombre.equals(viejoNombre)){
                    Store.deleteViaContentProvider(getContext(),fileExistente.getPath());
                    fileExistente.delete();
                    File filaNueva=new File(nuevoNombre);
                    filaNueva.renameTo(new File(viejoNombre));
                    Store.updatePegar(getContext(),new File(viejoNombre));
                } else {
                    Store.updatePegar(getContext(),new File(nuevoNombre));
                }
                resp=true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e("Copiar Archivo", e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Copiar Archivo", e.getMessage());
            } finally {
                // Returning from finally also ends the method with false if something not caught
                // above is thrown.
                return resp;
            }
        }

        /**
         * Follows the same steps as copiarArchivos and also passes Store.updateVideo the new path
         * together with the source path. The source is left in place; the caller deletes it only
         * when this returns true.
         */
        public boolean moverArchivos(File origen, File destino,boolean reemplazar) {
            boolean resp = false;
            String viejoNombre=destino.getPath()+"/"+origen.getName();
            String nuevoNombre = destino.getPath()+ "/" + origen.getName();
            try {
                File fileExistente=new File(nuevoNombre);
                if(fileExistente.exists()){
                    nuevoNombre=generarNuevoNombre(origen,destino);
                }
                FileChannel sourceChannel = new FileInputStream(origen).getChannel();
                FileChannel destChannel = new FileOutputStream(nuevoNombre).getChannel();
                sourceChannel.transferTo(0, sourceChannel.size(), destChannel);
                sourceChannel.close();
                destChannel.close();
                if(reemplazar && !nuevoNombre.equals(viejoNombre)){
                    Store.deleteViaContentProvider(getContext(),fileExistente.getPath());

                    fileExistente.delete();
                    File filaNueva=new File(nuevoNombre);
                    filaNueva.renameTo(new File(viejoNombre));
                    Store.updateVideo(viejoNombre, origen.getAbsolutePath(),getContext());
                    Store.updatePegar(getContext(),new File(viejoNombre));
                } else {
                    Store.updateVideo(nuevoNombre, origen.getAbsolutePath(),getContext());
                    Store.updatePegar(getContext(),new File(nuevoNombre));
                }

                resp=true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e("MOver Archivo", e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Mover Archivo", e.getMessage());
            } finally {
                return resp;
            }
        }


        /**
         * Builds the first free path in dir of the form name(n).ext, trying n = 1, 2 and so on.
         * For example, "video.mp4" with video(1).mp4 already present gives video(2).mp4, "notas"
         * with no dot gives notas(1), and ".nomedia", whose only dot comes first, gives
         * "(1).nomedia".
         */
        private String generarNuevoNombre(File fila, File dir) {
            boolean suiche=false;

            int index=fila.getName().lastIndexOf(".");
            //Archivo sin extension: el sufijo va al final del nombre.
            if(index<0){
                index=fila.getName().length();
            }
            String subname=fila.getName().substring(0,index);
            // The extension keeps its dot, so the number lands just before it.
            String extension=fila.getName().substring(index);
            int cont=1;
            String ext="("+cont+")";
            String nombre=dir.getPath()+"/"+subname+ext+extension;
            File ar;
            while(!suiche){
                ar=new File(nombre);
                if(!ar.exists()){
                    nombre=dir.getPath()+"/"+subname+ext+extension;
                    suiche=true;
                }else{
                    cont++;
                    ext="("+cont+")";
                    nombre=dir.getPath()+"/"+subname+ext+extension;
                }
            }

            return  nombre;
        }

        /**
         * Builds, without showing it, the clash question with Yes, No and Cancel buttons and an
         * "apply to all" check box. Its listeners run on the UI thread and write the task's shared
         * fields, which is how they release the worker's wait loop.
         */
        public AlertDialog createDialogoConfirmacion(String mensaje,String titulo){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            View v= getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_confirmacion, null);
            builder.setView(v);
            TextView lblTitulo= (TextView) v.findViewById(R.id.lblTitulo);
            TextView lblMensaje= (TextView) v.findViewById(R.id.lblMensaje);

            lblTitulo.setText(titulo);
            lblMensaje.setText(mensaje);

            CheckBox checkBox= (CheckBox) v.findViewById(R.id.checkBox);
            Button btnCancel= (Button) v.findViewById(R.id.btnCancel);
            Button btnSi= (Button) v.findViewById(R.id.btnSi);
            Button btnNo= (Button) v.findViewById(R.id.btnNo);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!((CheckBox) v).isChecked()){
                        aplicarTodo=false;

                    }else{
                        aplicarTodo=true;
                    }
                }
            });
            btnSi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replace is recorded for the current index in both branches.
                    cache.put(cont,true);
                    if(aplicarTodo){
                        reemplazar=true;
                        // Pushing cont past the end stops further prompts; every later file then
                        // follows the shared reemplazar flag, and files already answered keep
                        // their answer in cache.
                        cont=archivos.size()+1;
                    }else{
                        cache.put(cont,true);
                        cont++;
                    }
                    // Dismissing lets the next clash open a new dialog, since the worker only asks
                    // while none is showing.
                    dialogo.dismiss();
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With "apply to all", No leaves the current index out of cache, so that file
                    // also follows reemplazar=false later.
                    if(aplicarTodo){
                        reemplazar=false;
                        cont=archivos.size()+1;
                    }else{
                        cache.put(cont,false);
                        cont++;
                    }

                    dialogo.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelar=true;
                    // Cancel also pushes cont past the end so the worker's wait loop exits.
                    cont=archivos.size()+1;
                    dialogo.dismiss();
                }
            });

            return  builder.create();
        }
    }
}
