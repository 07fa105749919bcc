/*
 * Shows videos as a vertical list of rows with a thumbnail, the name, a duration and resolution
 * line, a favourite button and an overflow menu. A long press outside the shared action mode
 * starts it and selects the row, and taps inside it toggle a grey row background; outside it a tap
 * records the video as recent and plays it. Opening a row's menu stores its position in index,
 * which onMenuItemClick and the delete dialog read later. Copy, move and compress put the file on
 * Cortapapeles and hand over to the fragment, rename and share go straight to the fragment, and
 * delete asks first, then drops the row and deletes the file through HiloEliminar.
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

import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Fragments.FragmentAll;
import com.valdetia.reproductordevideo.Models.Cortapapeles;
import com.valdetia.reproductordevideo.Models.Video;
import com.valdetia.reproductordevideo.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdaptadorVideosLista extends RecyclerView.Adapter<AdaptadorVideosLista.VideosViewHolder>
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener
{
    public static class VideosViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * One Picasso for every holder, built on the first bind with that holder's handler.
         */
        static Picasso picassoInstance;
        private ImageView imagen;
        private ImageButton icLike;
        private ImageButton icMenu;
        private TextView txtTitulo;
        private TextView txtTiempo;
        public View layoutItem;
        VideoRequestHandler videoRequestHandler;

        public VideosViewHolder(View itemView)
        {
            super(itemView);
            layoutItem = itemView;
            videoRequestHandler = new VideoRequestHandler();
            imagen =  (ImageView) itemView.findViewById(R.id.imageVideo);
            icLike =  (ImageButton) itemView.findViewById(R.id.icLike);
            icMenu =  (ImageButton) itemView.findViewById(R.id.icMenu);
            txtTitulo =  (TextView) itemView.findViewById(R.id.lblTitulo);
            txtTiempo =  (TextView) itemView.findViewById(R.id.lblTiempo);
        }

        /**
         * The second line joins calcularTiempo and getResolucion: a time of 03:15 gives "03:15 - "
         * followed by the resolution, and a null time leaves only the resolution.
         */
        public void bindTitular(Video t, Context context)
        {
            txtTitulo.setText(t.getNombre());
            String tiempo = t.calcularTiempo();

            if (tiempo == null)
            {
                tiempo ="";
            }
            else
            {
                tiempo += " - " ;
            }
            txtTiempo.setText(tiempo+t.getResolucion());

            // The heart tint is set in both branches on every bind, so a recycled row never keeps
            // another video's favourite colour.
            if ( t.isFavorito(context))
            {
                icLike.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            }
            else
            {
                icLike.setColorFilter(context.getResources().getColor(R.color.colorNegro));
            }

            if (picassoInstance == null)
            {
                picassoInstance = new Picasso.Builder(context.getApplicationContext())
                        .addRequestHandler(this.videoRequestHandler)
                        .build();
            }

            picassoInstance.load(videoRequestHandler.SCHEME_VIEDEO + ":" + t.getPath())
                    .error(R.mipmap.ic_video)
                    .into(imagen);
        }

    }

    private ArrayList<Video> datos;
    /**
     * Position of the row whose menu was opened last, -1 until any menu opens; the menu actions
     * and the delete dialog act on the video at this position.
     */
    private int index;
    private Context context;
    private View.OnClickListener listener;
    FragmentAll fragment;

    public AdaptadorVideosLista(Context c,ArrayList<Video> datos,FragmentAll fragmento)
    {
        this.datos = datos;
        this.fragment = fragmento;
        this.context = c;
        index = -1;
    }

    public Video getItem(int position)
    {
        return datos.get(position);
    }


    public void renombrar(int position,String name,String path)
    {
        datos.get(position).setNombre(name);
        datos.get(position).setPath(path);
        notifyItemChanged(position);
    }

    /**
     * Besides the removal, the range change rebinds the rows after position, whose listeners
     * captured their old positions at bind time.
     */
    public void borrarItem(int position)
    {
        datos.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, datos.size());
    }

    public void clearSeleccion()
    {
        for (Video video:datos)
        {
            video.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public void setDatos(ArrayList<Video> lista)
    {
        this.datos = lista;
        notifyDataSetChanged();
    }

    public void clear()
    {
        datos.clear();
        notifyDataSetChanged();
    }

    @Override
    public VideosViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_items_lineal, viewGroup, false);
        itemView.setOnClickListener(this);
        VideosViewHolder viewHolder = new VideosViewHolder(itemView);
        return viewHolder;
    }


    protected PlayListener onPlayListener;
    public void setPlayListener(PlayListener escucha)
    {
        onPlayListener = escucha;
    }

    @Override
    public void onBindViewHolder(final VideosViewHolder holder, final int position)
    {
        final int pos = position;
        Video item = datos.get(position);

        holder.bindTitular(item,context);
        holder.layoutItem.setTag(datos.get(pos));
        // Set on every bind so recycled rows drop the grey of an earlier selected video.
        if (datos.get(pos).isSelected())
        {
            holder.layoutItem.setBackgroundResource(R.color.colorGris);
        }
        else
        {
            holder.layoutItem.setBackgroundResource(R.drawable.view_selector_blanco);
        }

        // Only starts action mode; a long press while it is already on is still consumed but does
        // nothing.
        holder.layoutItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v)
            {
                if( false == MainActivity.isActionMode)
                {
                    MainActivity.isActionMode = true;
                    fragment.inflarMenuToolbarContextual();
                    datos.get(pos).setSelected(true);
                    v.setBackgroundResource(R.color.colorGris);
                    fragment.modificarSeleccionVideos(pos,true);
                }
                return true;
            }
        });

        holder.layoutItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Video item = (Video) v.getTag();
                if( true == MainActivity.isActionMode)
                {
                    // Deselecting restores the normal selector background and selecting paints the
                    // row grey, each reported to the fragment with the position.
                    if (item.isSelected())
                    {
                        item.setSelected(false);
                        fragment.modificarSeleccionVideos(pos,false);
                        v.setBackgroundResource(R.drawable.view_selector_blanco);
                        datos.get(pos).setSelected(false);
                    }
                    else
                    {
                        fragment.modificarSeleccionVideos(pos,true);
                        datos.get(pos).setSelected(true);
                        v.setBackgroundResource(R.color.colorGris);
                    }
                }
                else
                {
                    // Refreshes or creates the recent entry before playback; onPlayListener must
                    // be set by then, as it is called without a null check.
                    if (datos.get(pos).isReciente(context))
                    {
                        datos.get(pos).updateReciente(context);
                    }
                    else
                    {
                        datos.get(pos).setReciente(context);
                    }

                    onPlayListener.play(datos.get(pos));
                }
            }
        });

        holder.icMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                popup.inflate(R.menu.menu_video);
                popup.setOnMenuItemClickListener(AdaptadorVideosLista.this);
                popup.show();
                // Set right after show() but before any item can be chosen, since onMenuItemClick
                // only runs once the user picks from the menu.
                index = pos;
            }
        });

        holder.icLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bind-time position; in the favourites view the removal below shifts
                // later rows, which the range change then rebinds with their new positions.
                Video vi = datos.get(position);
                if ( vi.isFavorito(context))
                {
                    vi.setFavorito(context,false);
                    holder.icLike.setColorFilter(context.getResources().getColor(R.color.colorNegro));
                    // In the favourites view an item that is no longer a favourite is removed from the list
                    if (MainActivity.opcion == 2)
                    {
                        datos.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, datos.size());
                    }
                }
                else
                {
                    vi.setFavorito(context,true);
                    holder.icLike.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return datos.size();
    }


    @Override
    public void onClick(View v)
    {
        if (listener != null)
        {
            listener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Copy and move return true; the other actions break out and return false. Copy and move
        // both put the file on Cortapapeles and differ only in the number passed to
        // abrirDirectorio, 1 for copy and 2 for move.
        switch (item.getItemId())
        {
            case R.id.action_copiar:
            {
                File file = new File(datos.get(index).getPath());
                Cortapapeles.addCortapapeles(file);
                fragment.abrirDirectorio(1);
                return true;
            }

            case R.id.action_mover:
            {
                File file = new File(datos.get(index).getPath());
                Cortapapeles.addCortapapeles(file);
                fragment.abrirDirectorio(2);
                return true;
            }
            case R.id.action_eliminar:

                // This file variable is declared without braces around the case, so it stays in
                // scope for the later cases, which assign it again before use.
                File file = new File(datos.get(index).getPath());
                this.createDialogEliminar(file).show();
                break;
            case R.id.action_renombrar:
                // Renaming is left to the fragment, which receives the stored position.
                fragment.renombrarVideo(index);
                break;
            case R.id.action_compartir:
                file = new File(datos.get(index).getPath());
                // Sharing passes the file's name and full path to the fragment.
                fragment.shareVideo(file.getName(),file.getPath());
                break;
            case R.id.action_comprimir:
                file = new File(datos.get(index).getPath());
                // Compressing puts the file on Cortapapeles just as copy and move do before the
                // fragment takes over.
                Cortapapeles.addCortapapeles(file);
                fragment.compromirArchivos();
                break;
        }

        return false;
    }


    /**
     * Builds the confirmation dialog without showing it; No only closes it, while Si reads index
     * at the moment of confirming, removes that row and starts the deletion of the given file.
     */
    public AlertDialog createDialogEliminar(final File archivos)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Eliminar");
        builder.setMessage("¿Segugo de eliminar");
        builder.setNeutralButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Si",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The row is removed from the list first, then the file is handed to HiloEliminar
                // in a one-element list and started with execute().
                borrarItem(index);
                ArrayList<File> lista = new ArrayList<>();
                lista.add(archivos);
                HiloEliminar hilo = new HiloEliminar(lista,context);
                hilo.execute();
                dialog.cancel();
            }
        });
        return builder.create();
    }

}
