/*
 * Shows videos as a grid of thumbnails with a check mark on selected cells. A long press outside
 * action mode sets the shared MainActivity.isActionMode flag, asks the fragment for its contextual
 * toolbar and selects the cell. While that flag is set, taps toggle selection and report each
 * change to the fragment; otherwise a tap records the video as recent and hands it to the play
 * listener. Thumbnails come from one static Picasso shared by all holders.
 */
package com.valdetia.reproductordevideo.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.Fragments.FragmentAll;
import com.valdetia.reproductordevideo.Models.Video;
import com.valdetia.reproductordevideo.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdaptadorVideosGrid extends RecyclerView.Adapter<AdaptadorVideosGrid.VideosViewHolder>
        implements View.OnClickListener{


    public static class VideosViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * One Picasso for every holder, built on the first bind and reused for every later bind.
         */
        static Picasso picassoInstance;
        /**
         * A new handler is made on every bind, but only the one present when picassoInstance is
         * first built is registered with it; later ones supply only the scheme for the URI.
         */
        VideoRequestHandler videoRequestHandler;
        private ImageView imagen;
        public ImageView imagenCheck;
        public View layoutItem;

        public VideosViewHolder(View itemView)
        {
            super(itemView);
            layoutItem = itemView;
            imagenCheck = (ImageView) itemView.findViewById(R.id.imagenCheck);
            imagen =  (ImageView) itemView.findViewById(R.id.imagenVideo);
        }

        /**
         * Loads the thumbnail for the video's path and shows ic_video when loading fails.
         */
        public void bindTitular(Video t,Context context)
        {
            videoRequestHandler = new VideoRequestHandler();
            if (picassoInstance == null)
            {
                // Built from the application context, so the static instance refers to no
                // activity.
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
    private Context context;
    private View.OnClickListener listener;
    FragmentAll fragment;



    public AdaptadorVideosGrid(Context c,ArrayList<Video> datos,FragmentAll fragmento)
    {
        this.fragment = fragmento;
        this.datos = datos;
        this.context = c;
    }

    /**
     * Edits the Video in place and redraws only that cell.
     */
    public void renombrar(int position,String name,String path)
    {
        datos.get(position).setNombre(name);
        datos.get(position).setPath(path);
        notifyItemChanged(position);
    }

    /**
     * The click listeners capture their position at bind time, so the cells after a removed item
     * must be rebound: removing position 2 of 5 moves the old 3 and 4 to 2 and 3, and the range
     * change rebinds them with those numbers.
     */
    public void borrarItem(int position)
    {
        datos.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, datos.size());
    }

    /**
     * The full redraw hides every check mark and, through the unselected branch of
     * onBindViewHolder, clears every grey background.
     */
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

    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }


    @Override
    public VideosViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_item_grid, viewGroup, false);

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
        // The listeners below use this bind-time position, so list changes that are not followed
        // by a rebind leave them pointing at the old index.
        final int pos = position;
        Video item = datos.get(position);
        holder.bindTitular(item,context);

        holder.layoutItem.setTag(datos.get(pos));
        if (datos.get(pos).isSelected())
        {
            holder.imagenCheck.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.imagenCheck.setVisibility(View.INVISIBLE);
            // Clears the grey a long press leaves on the cell.
            holder.layoutItem.setBackgroundResource(0);
        }


        // Returns true even when action mode is already on, so a long press never also fires the
        // tap listener.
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
                    holder.imagenCheck.setVisibility(View.VISIBLE);
                    // Each selection change is reported to the fragment with the position and the
                    // new state.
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
                if(true == MainActivity.isActionMode)
                {
                    // The Video from the tag and datos.get(pos) are the same object while the list
                    // is unchanged since binding, so both writes set one flag.
                    if (item.isSelected())
                    {
                        item.setSelected(false);
                        fragment.modificarSeleccionVideos(pos,false);
                        holder.imagenCheck.setVisibility(View.INVISIBLE);
                        v.setBackgroundResource(0);
                        datos.get(pos).setSelected(false);
                    } else {
                        fragment.modificarSeleccionVideos(pos,true);
                        datos.get(pos).setSelected(true);
                        holder.imagenCheck.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Updates the video's existing recent entry or creates one, before playback
                    // starts.
                    if (datos.get(pos).isReciente(context))
                    {
                        datos.get(pos).updateReciente(context);
                    }
                    else
                    {
                        datos.get(pos).setReciente(context);
                    }

                    // setPlayListener must have been called before any tap outside action mode,
                    // since the listener is called without a null check.
                    onPlayListener.play(datos.get(pos));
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
}
