/*
 * Shows a list of Fila entries as a grid of cells, each with the entry's file name and an icon
 * chosen from the file itself: an SD icon for entries directly under the storage root, a folder
 * icon, a video thumbnail with a play mark, or a generic file icon. Selection is a flag on each
 * Fila, changed through setItem and setLong and read back in onBindViewHolder to paint the cell
 * grey. Every cell's clicks and long clicks come to the adapter, which passes them on to the
 * listeners set on it, and the cell's tag carries its Fila so those listeners can tell which entry
 * was touched.
 */
package com.valdetia.reproductordevideo.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdetia.reproductordevideo.Models.Fila;
import com.valdetia.reproductordevideo.Models.Store;
import com.valdetia.reproductordevideo.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdaptadorDirectorioGrid extends RecyclerView.Adapter<AdaptadorDirectorioGrid.VideosViewHolder>
        implements View.OnClickListener,View.OnLongClickListener
{

    /**
     * Holds the name label, icon and play mark, looked up once in the folder_item_grid layout so
     * binding does not search the view tree again.
     */
    public static class VideosViewHolder extends RecyclerView.ViewHolder
    {
        private TextView lblNombre;
        private ImageView imagen;
        private ImageView imaPlay;
        public View layoutItem;

        public VideosViewHolder(View itemView)
        {
            super(itemView);
            layoutItem = itemView;
            lblNombre = (TextView) itemView.findViewById(R.id.lblNombreFolder);
            imagen =  (ImageView) itemView.findViewById(R.id.imageFolder);
            imaPlay = (ImageView) itemView.findViewById(R.id.imagenPlay);
        }

        public void bindTitular(Fila t)
        {

        }
    }


    private ArrayList<Fila> datos;
    private Context context;
    private View.OnClickListener listener;
    private View.OnLongClickListener longListener;
    private VideoRequestHandler videoRequestHandler;
    /**
     * Null until the first video cell is bound; setImagen then builds it with videoRequestHandler
     * and reuses it for every later video load and for cancelling requests.
     */
    private Picasso picassoInstance;


    public AdaptadorDirectorioGrid(Context c,ArrayList<Fila> datos)
    {
        this.datos = datos;
        this.context = c;
        videoRequestHandler = new VideoRequestHandler();
    }

    /**
     * Only ever selects: a long press on an entry that is already selected changes nothing and
     * triggers no redraw.
     */
    public void setLong(int pos)
    {
        if (!datos.get(pos).isSelected())
        {
            datos.get(pos).setSelected(true);
            notifyItemChanged(pos);
        }
    }


    /**
     * Flips the flag and always redraws the cell, so two calls on the same position return the
     * entry to its first state.
     */
    public void setItem(int pos)
    {
        if (!datos.get(pos).isSelected())
        {
            datos.get(pos).setSelected(true);
        }
        else
        {
            datos.get(pos).setSelected(false);
        }
        notifyItemChanged(pos);

    }


    public Fila getItem(int position)
    {
        return datos.get(position);
    }

    /**
     * Swaps the list reference; later calls to setLong, setItem, getIndexSelection and clear act
     * on this new list.
     */
    public void setDatos(ArrayList<Fila> lista)
    {
        datos = lista;
        notifyDataSetChanged();
    }

    /**
     * Walks the whole list in order, so positions come back ascending; with nothing selected the
     * result is an empty list, never null.
     */
    public ArrayList<Integer> getIndexSelection()
    {
        ArrayList<Integer> lista = new ArrayList<Integer>();
        for (int i = 0 ; i<datos.size();i++)
        {
            if (datos.get(i).isSelected())
            {
                lista.add(i);
            }
        }
        return lista;
    }

    /**
     * Empties the same ArrayList object the caller handed in, not a copy, so the caller's list
     * becomes empty too.
     */
    public void clear()
    {
        datos.clear();
        notifyDataSetChanged();
    }


    @Override
    public VideosViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.folder_item_grid, viewGroup, false);

        // The adapter reads its listener fields at click time, so listeners set after cells exist
        // still get their clicks.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        AdaptadorDirectorioGrid.VideosViewHolder viewHolder = new AdaptadorDirectorioGrid.VideosViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Resets the play mark and background first because cells are recycled and may still show a
     * video's look; the checks then run in order, so an entry directly under the storage root gets
     * the SD icon even when it is a directory or a video.
     */
    private void setImagen(ImageView imgView,ImageView imgViewPlay,File file)
    {
        // A recycled cell may still wait for an earlier video's thumbnail.
        if (picassoInstance != null) picassoInstance.cancelRequest(imgView);
        imgViewPlay.setVisibility(View.INVISIBLE);
        imgView.setBackgroundResource(R.color.transparente);
        if(Store.isDirectoreRoot(file.getParentFile()))
        {
            imgView.setImageResource(R.mipmap.ic_sd);
        }
        else if (file.isDirectory())
        {
            imgView.setImageResource(R.mipmap.ic_folder);
        }
        else if (file.isFile())
        {
            if (Store.isVideo(file.getName()))
            {
                imgViewPlay.setVisibility(View.VISIBLE);
                imgView.setBackgroundResource(R.color.colorNegro);
                if (picassoInstance == null)
                {
                    picassoInstance = new Picasso.Builder(context)
                            .addRequestHandler(this.videoRequestHandler)
                            .build();
                }
                // The request URI joins the handler's scheme, a colon and the file path, so the
                // path /sdcard/a.mp4 becomes the scheme followed by :/sdcard/a.mp4.
                picassoInstance.load(videoRequestHandler.SCHEME_VIEDEO + ":" + file.getPath())
                        .into(imgView);
            }
            else
            {
                imgView.setImageResource(R.mipmap.ic_file);
            }
        }
    }


    @Override
    public void onBindViewHolder(VideosViewHolder holder, int position)
    {
        Fila item = datos.get(position);
        holder.bindTitular(item);

        // Forwarded click listeners receive only the view, so they read the Fila from this tag.
        holder.layoutItem.setTag(item);
        // Both branches set the background, so a recycled cell never keeps the grey of an entry
        // selected earlier.
        if (item.isSelected())
        {
            holder.layoutItem.setBackgroundResource(R.color.colorGris);
        }
        else
        {
            holder.layoutItem.setBackgroundResource(R.drawable.view_selector_blanco);
        }

        holder.lblNombre.setText(item.getF().getName());
        this.setImagen(holder.imagen,holder.imaPlay,item.getF());
    }


    @Override
    public int getItemCount()
    {
        return datos.size();
    }


    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }
    public void setOnLongClickListener(View.OnLongClickListener listener){
        this.longListener = listener;
    }

    @Override
    public void onClick(View v)
    {
        if (listener != null)
        {
            listener.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v)
    {

        // Returns the forwarded listener's answer, so a consumed long press brings no click on
        // release.
        if (longListener != null)
        {
            return longListener.onLongClick(v);
        }
        return false;
    }

}
