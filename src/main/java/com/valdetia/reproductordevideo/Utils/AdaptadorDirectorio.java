/*
 * RecyclerView adapter for a directory listing, where each Fila wraps a File. Each row shows a
 * name, an icon or a video thumbnail and, for some files, a favorite button and a popup menu. Row
 * clicks and long clicks are passed on to listeners the owner registers, and selection state lives
 * in each Fila. Opening a row's popup menu records its position in index; onMenuItemClick and the
 * delete dialog then use that position to act on the row through Cortapapeles, FragmentDirectorio
 * and HiloEliminar. Thumbnails come from one Picasso instance, built on first use around a
 * VideoRequestHandler.
 */
package com.valdetia.reproductordevideo.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valdetia.reproductordevideo.Fragments.FragmentDirectorio;
import com.valdetia.reproductordevideo.Models.Cortapapeles;
import com.valdetia.reproductordevideo.Models.Fila;
import com.valdetia.reproductordevideo.Models.Store;
import com.valdetia.reproductordevideo.Models.Video;
import com.valdetia.reproductordevideo.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdaptadorDirectorio extends RecyclerView.Adapter<AdaptadorDirectorio.VideosViewHolder>
        implements View.OnClickListener, View.OnLongClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Holds the caller's list itself, so clear() also empties the caller's list; setDatos swaps in
     * a different list.
     */
    private ArrayList<Fila> datos;
    private Context context;
    private View.OnClickListener listener;
    private View.OnLongClickListener longListener;
    FragmentDirectorio fragment;
    private VideoRequestHandler videoRequestHandler;
    private Picasso picassoInstance;
    /**
     * Position of the row whose popup menu was opened last; it is set only there and read by the
     * menu actions and the delete confirmation.
     */
    private int index;

    public AdaptadorDirectorio(Context c, ArrayList<Fila> datos, FragmentDirectorio m) {
        this.datos = datos;
        this.context = c;
        this.fragment = m;
        this.videoRequestHandler = new VideoRequestHandler();


    }

    public Fila getItem(int position) {
        return datos.get(position);
    }

    /**
     * Only ever selects, never deselects, and skips the redraw when the row is already selected,
     * so repeated long presses have no effect.
     */
    public void setLong(int pos) {

        if (!datos.get(pos).isSelected()) {
            datos.get(pos).setSelected(true);
            this.notifyItemChanged(pos);
        }
    }

    /**
     * Flips the row's selection and always redraws that row so its grey or white background
     * follows the new state.
     */
    public void setItem(int pos) {

        if (!datos.get(pos).isSelected()) {
            datos.get(pos).setSelected(true);
        } else {
            datos.get(pos).setSelected(false);
        }

        this.notifyItemChanged(pos);
    }

    public void setDatos(ArrayList<Fila> lista) {
        datos = lista;
        notifyDataSetChanged();
    }

    /**
     * Positions are collected in ascending order; the list is empty when nothing is selected.
     */
    public ArrayList<Integer> getIndexSelection() {
        ArrayList<Integer> lista = new ArrayList<>();
        for (int i = 0; i < datos.size(); i++) {
            if (datos.get(i).isSelected()) {
                lista.add(i);
            }
        }
        return lista;
    }

    public void clear() {
        datos.clear();
        notifyDataSetChanged();
    }

    @Override
    public VideosViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.folder_item, viewGroup, false);

        // Every row shares this adapter as its click handlers, which pass the events on to the
        // owner's listeners; the Fila set as the row's tag in onBindViewHolder tells those
        // listeners which item was hit.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        VideosViewHolder tvh = new VideosViewHolder(itemView);

        return tvh;
    }

    /**
     * Rows are recycled, so the play overlay and background are reset on every bind before a case
     * is chosen. The checks run in order: a file whose parent is a storage root gets the SD icon
     * even if it is a directory, then folders, then videos, zips and other files.
     */
    private void setImagen(ImageView imgView, ImageView imgViewPlay, File file) {
        imgViewPlay.setVisibility(View.INVISIBLE);
        imgView.setBackgroundResource(R.color.transparente);
        // A recycled row may still wait for an earlier video's thumbnail.
        if (picassoInstance != null) picassoInstance.cancelRequest(imgView);
        if(Store.isDirectoreRoot(file.getParentFile())){
            imgView.setImageResource(R.mipmap.ic_sd);
        }else if (file.isDirectory()) {
            imgView.setImageResource(R.mipmap.ic_folder);
        } else if (file.isFile()) {
            if (Store.isVideo(file.getName())) {
                imgViewPlay.setVisibility(View.VISIBLE);
                imgView.setBackgroundResource(R.color.colorNegro);

                // Built on the first video thumbnail and reused afterward, so later rows share its
                // handler and cache.
                if (picassoInstance == null) {
                    picassoInstance = new Picasso.Builder(context)
                            .addRequestHandler(videoRequestHandler)
                            .build();
                }
                // The request string joins the handler's scheme constant, a colon and the file
                // path; the thumbnail is then loaded asynchronously into the row.
                picassoInstance.load(videoRequestHandler.SCHEME_VIEDEO + ":" + file.getPath()).into(imgView);
            } else if (Store.isZip(file.getName())) {
                imgView.setImageResource(R.mipmap.ic_zip);
            } else {
                imgView.setImageResource(R.mipmap.ic_file);
            }
        }
    }

    @Override
    public void onBindViewHolder(final VideosViewHolder holder, final int position) {


        final Fila item = datos.get(position);
        final int pos = position;
        holder.bindTitular(item, context);
        // The click listeners read this tag to get the Fila for the row that was tapped.
        holder.layoutItem.setTag(datos.get(position));
        String name = item.getF().getName();

        // Only the displayed label changes for these two storage names; the Fila and its File keep
        // the real name.
        if (item.getF().getName().equals("sdcard0")) {
            name = "SD Interna";
        }
        if (item.getF().getName().equals("sdcard1")) {
            name = "SD Externa";
        }
        holder.lblNombre.setText(name);
        // Both branches set a background because a recycled row would otherwise keep the previous
        // item's highlight.
        if (item.isSelected()) {
            holder.layoutItem.setBackgroundResource(R.color.colorGris);
        } else {
            holder.layoutItem.setBackgroundResource(R.drawable.view_selector_blanco);
        }
        setImagen(holder.imagen, holder.imaPlay, item.getF());

        holder.btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.menu_video);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(AdaptadorDirectorio.this);
                popup.show();
                // Stores this row's bound position so the menu item chosen afterward acts on this
                // row.
                index = pos;

            }
        });

        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored favorite state on each tap instead of caching it, removes or
                // adds the Favoritos row, and tints the button black or the primary color to
                // match.
                if (Video.isFavorito(item.getF().getAbsolutePath(), context)) {
                    Video.setFavorito(context, false, item.getF());
                    holder.btnLike.setColorFilter(context.getResources().getColor(R.color.colorNegro));
                } else {
                    Video.setFavorito(context, true, item.getF());
                    holder.btnLike.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns the forwarded listener's answer, so a consumed long press brings no click on
        // release.
        if (longListener != null) {
            return longListener.onLongClick(v);
        }
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Copy and move both put the file on Cortapapeles and differ only in the mode passed
            // to abrirDirectorio (1 or 2); these two return true, while the other cases break and
            // fall through to false.
            case R.id.action_copiar: {
                File f = new File(datos.get(index).getF().getAbsolutePath());
                Cortapapeles.addCortapapeles(f);
                fragment.abrirDirectorio(1);
                return true;
            }
            case R.id.action_mover: {
                File f = new File(datos.get(index).getF().getAbsolutePath());
                Cortapapeles.addCortapapeles(f);
                fragment.abrirDirectorio(2);
                return true;
            }
            case R.id.action_eliminar: {
                File f = new File(datos.get(index).getF().getAbsolutePath());
                // Deletion is not done here; it happens only if the user confirms in the dialog.
                AlertDialog dialogo = createDialogEliminar(f);
                dialogo.show();
                break;
            }
            case R.id.action_renombrar: {
                fragment.renombrarVideo(index);
                break;
            }
            case R.id.action_compartir: {
                File f = new File(datos.get(index).getF().getAbsolutePath());
                fragment.shareVideo(f.getName(), f.getPath());
                break;
            }
            case R.id.action_comprimir: {
                File f = new File(datos.get(index).getF().getAbsolutePath());
                Cortapapeles.addCortapapeles(f);
                fragment.compromirArchivos();
                break;
            }
        }
        return false;
    }
    /**
     * After the removal, the remaining rows from position onward are rebound, because each bound
     * row captured its old position for its menu button.
     */
    public void borrarItem(int position) {
        datos.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, datos.size());
    }

    //OPCIONES DEL ADAPTADOR
    public AlertDialog createDialogEliminar(final File archivos) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Eliminar");
        builder.setMessage("¿Segugo de eliminar");
        builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the row at index from the list before HiloEliminar is started for the
                // file, so the row vanishes whatever the background deletion's outcome.
                borrarItem(index);
                ArrayList<File> lista = new ArrayList<File>();
                lista.add(archivos);
                HiloEliminar hilo = new HiloEliminar(lista, context);
                hilo.execute();
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Caches the row's child views once per inflated layout so binding does not look them up
     * again.
     */
    public static class VideosViewHolder extends RecyclerView.ViewHolder {

        private ImageView imagen;
        private ImageView imaPlay;
        private TextView lblNombre;
        private ImageButton btnMenu;
        private ImageButton btnLike;
        public View layoutItem;

        public VideosViewHolder(View itemView) {
            super(itemView);
            layoutItem = itemView;

            lblNombre = (TextView) itemView.findViewById(R.id.lblNombreFolder);
            imagen = (ImageView) itemView.findViewById(R.id.imageFolder);
            imaPlay = (ImageView) itemView.findViewById(R.id.imagenPlay);
            btnMenu = (ImageButton) itemView.findViewById(R.id.icMenuDir);
            btnLike = (ImageButton) itemView.findViewById(R.id.icLike);

        }

        /**
         * Videos show both buttons, with the like tint taken from a Favoritos query on every bind.
         * Zip files inside the app's own directory show only the menu, and everything else hides
         * both buttons; INVISIBLE keeps their layout space.
         */
        public void bindTitular(Fila item, Context context) {
            if (Store.isVideo(item.getF().getName())) {
                btnMenu.setVisibility(View.VISIBLE);
                btnLike.setVisibility(View.VISIBLE);
                if (Video.isFavorito(item.getF().getAbsolutePath(), context)) {
                    btnLike.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    btnLike.setColorFilter(context.getResources().getColor(R.color.colorNegro));
                }
            } else if (Store.getRutaDirectorioApp().equals(item.getF().getParent()) && Store.isZip(item.getF().getName())) {
                btnMenu.setVisibility(View.VISIBLE);
                btnLike.setVisibility(View.INVISIBLE);
            } else {
                btnMenu.setVisibility(View.INVISIBLE);
                btnLike.setVisibility(View.INVISIBLE);
            }
        }
    }

}
