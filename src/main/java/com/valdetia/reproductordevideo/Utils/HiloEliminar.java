/*
 * Deletes a list of files on an AsyncTask background thread, then shows a toast on the UI thread.
 * doInBackground gives each path to Store.deleteViaContentProvider before calling File.delete. The
 * result is true whatever either call does, so the success toast shows whenever the loop finishes.
 */
package com.valdetia.reproductordevideo.Utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valdetia.reproductordevideo.Models.Store;

import java.io.File;
import java.util.ArrayList;

public class HiloEliminar extends AsyncTask<Void, Integer, Boolean> {
    private ArrayList<File> archivos;
    private Context context;

    public HiloEliminar(ArrayList<File> archivos, Context c)
    {
        this.archivos=archivos;
        this.context=c;
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
        Toast.makeText(context, "Eliminacion exitosa.", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
    }

    @Override
    protected void onCancelled(Boolean aBoolean)
    {
        super.onCancelled(aBoolean);
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        for(File f: archivos)
        {
            Store.deleteViaContentProvider(context, f.getPath());
            // File.delete removes a folder only when it is empty.
            f.delete();
        }
        return  true;
    }
}
