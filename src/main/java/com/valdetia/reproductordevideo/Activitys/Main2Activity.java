/*
 * Reads a video path from the launching intent, takes start and end seconds typed by the user, and
 * hands them to a background AsyncTask that cuts the MP4 with mp4parser. onClick checks the two
 * numbers first, so the task only runs with an end later than the start. The task shows a dialog
 * in onPreExecute, parses, crops and writes in doInBackground, and in onPostExecute passes the new
 * file to Store and reports success or failure. destino is set in the background and read only
 * after a true result.
 */
package com.valdetia.reproductordevideo.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.valdetia.reproductordevideo.Models.Store;
import com.valdetia.reproductordevideo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Cut screen: writes the part of EXTRA_VIDEO_PATH between the start and end seconds as a new MP4
 * in VideoPlayerApp, without overwriting any file.
 */
public class Main2Activity extends AppCompatActivity implements View.OnClickListener {

    private String path;
    private EditText txtInicio;
    private EditText txtFin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        path=getIntent().getStringExtra("EXTRA_VIDEO_PATH");

        TextView lblNombreVideo=(TextView)findViewById(R.id.lblNombreVideo);
        txtInicio=(EditText)findViewById(R.id.txtInicio);
        txtFin=(EditText)findViewById(R.id.txtFin);
        Button btnHacerCorte=(Button)findViewById(R.id.btnHacerCorte);

        // getName keeps only the last path element, e.g. "a/b/clip.mp4" shows "clip.mp4".
        lblNombreVideo.setText(new File(path).getName());
        btnHacerCorte.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String inicio=txtInicio.getText().toString().trim();
        String fin=txtFin.getText().toString().trim();

        double segInicio;
        double segFin;
        // An empty value and one that is not a number, such as ".", are refused alike.
        try
        {
            segInicio=Double.parseDouble(inicio);
            segFin=Double.parseDouble(fin);
        }
        catch (NumberFormatException e)
        {
            Toast.makeText(this, R.string.faltan_tiempos, Toast.LENGTH_SHORT).show();
            return;
        }
        // Equal times count as an end before the start: 5 and 5 show fin_antes_inicio and no task
        // starts.
        if(segFin<=segInicio)
        {
            Toast.makeText(this, R.string.fin_antes_inicio, Toast.LENGTH_SHORT).show();
            return;
        }
        new HiloCortar(path, segInicio, segFin, this).execute();
    }

    /**
     * Cuts on a background thread behind a spinner dialog. The start moves back to the video
     * track's sync sample at or before it; the end stays where it was put.
     */
    private static class HiloCortar extends AsyncTask<Void, Integer, Boolean> {

        private String path;
        private double inicio;
        private double fin;
        private Context context;
        private File destino;
        private ProgressDialog progressDialog;

        HiloCortar(String path, double inicio, double fin, Context context) {
            this.path=path;
            this.inicio=inicio;
            this.fin=fin;
            this.context=context;

            progressDialog= new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(context.getString(R.string.cortando));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            progressDialog.dismiss();
            if(aBoolean)
            {
                // Runs only on success, when doInBackground has set destino.
                Store.updatePegar(context, destino);
                Toast.makeText(context, context.getString(R.string.corte_guardado, destino.getPath()), Toast.LENGTH_LONG).show();
            }else
            {
                Toast.makeText(context, R.string.corte_error, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try
            {
                Movie movie = MovieCreator.build(path);
                List<Track> tracks = movie.getTracks();
                // The original list is kept in tracks while the movie is emptied, so the loop
                // below adds only the cropped tracks to it.
                movie.setTracks(new LinkedList<Track>());

                // Each track with sync samples moves inicio back in turn, so each later track
                // adjusts the value already moved; all tracks are then cut from that final time.
                for (Track track : tracks) {
                    if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                        inicio = ajustarASincronia(track, inicio);
                    }
                }

                for (Track track : tracks) {
                    // From the last sample that starts at or before inicio up to those that
                    // start before fin.
                    long muestraActual = 0;
                    long ticks = 0;
                    double tiempoActual = 0;
                    long muestraInicio = 0;
                    long muestraFin = 0;
                    // Example with 1000-tick samples and timescale 1000 (one second each), inicio
                    // 2.0 and fin 4.5: samples start at 0, 1, 2, 3, 4, 5 s, so muestraInicio ends
                    // at 2 and muestraFin at 5, and the cropped track holds samples 2 to 4. An end
                    // past the video keeps every sample up to the last.
                    for (long duracion : track.getSampleDurations()) {
                        if (tiempoActual <= inicio) {
                            muestraInicio = muestraActual;
                        }
                        if (tiempoActual < fin) {
                            muestraFin = muestraActual + 1;
                        }
                        ticks += duracion;
                        // The time is recomputed from the running tick sum rather than by adding
                        // rounded seconds, so no rounding error builds up over a long track.
                        tiempoActual = (double) ticks / track.getTrackMetaData().getTimescale();
                        muestraActual++;
                    }
                    movie.addTrack(new CroppedTrack(track, muestraInicio, muestraFin));
                }

                // The default fragmenter puts no chunk, so no data, in a clip of one second or less.
                DefaultMp4Builder builder = new DefaultMp4Builder();
                // The argument is the fragment length in seconds.
                builder.setFragmenter(new DefaultFragmenterImpl(2));
                Container salida = builder.build(movie);
                File dir = Store.getDirectorio();
                destino = new File(Store.generarNuevoNombre(new File(path), dir));
                FileOutputStream fos = new FileOutputStream(destino);
                FileChannel fc = fos.getChannel();
                salida.writeContainer(fc);
                fc.close();
                fos.close();
            }
            catch (IOException e)
            {
                Log.e("CORTAR ", e.getMessage());
                // Any IOException while reading, building or writing makes the result false, which
                // onPostExecute turns into the corte_error toast.
                return false;
            }
            return true;
        }

        /**
         * Time of the track's sync sample at or before cutHere.
         */
        private static double ajustarASincronia(Track track, double cutHere) {
            // Sync sample numbers are 1-based, as in the MP4 stss box, hence the search for
            // muestraActual + 1; binarySearch needs them in ascending order. tiempos[i] becomes
            // the start time of the i-th sync sample. The second loop returns the last time not
            // above cutHere: sync samples at 0, 2 and 4 s with cutHere 3 give 2, and cutHere 5
            // gives 4.
            long[] sincronia = track.getSyncSamples();
            double[] tiempos = new double[sincronia.length];
            long muestraActual = 0;
            long ticks = 0;
            double tiempoActual = 0;
            for (long duracion : track.getSampleDurations()) {
                int i = Arrays.binarySearch(sincronia, muestraActual + 1);
                if (i >= 0) {
                    tiempos[i] = tiempoActual;
                }
                ticks += duracion;
                tiempoActual = (double) ticks / track.getTrackMetaData().getTimescale();
                muestraActual++;
            }
            // If the first sync time is already past cutHere, 0 is returned.
            double anterior = 0;
            for (double tiempo : tiempos) {
                if (tiempo > cutHere) {
                    return anterior;
                }
                anterior = tiempo;
            }
            return anterior;
        }
    }
}
