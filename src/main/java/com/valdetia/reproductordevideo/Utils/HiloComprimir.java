package com.valdetia.reproductordevideo.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Zips archivos into pathDestino with deflate and AES-256 on a background thread, showing a 0–100
 * horizontal progress dialog.
 */
public class HiloComprimir  extends AsyncTask<Void, Integer, Boolean> {

    private ArrayList<File> archivos;
    private Context context;
    private String pathDestino;
    private ProgressDialog progressDialog;

    public HiloComprimir(ArrayList<File> archivos, String pathDestino, Context context) {
        this.archivos = archivos;
        this.context = context;
        this.pathDestino=pathDestino;

        progressDialog= new ProgressDialog(context);

    }

    @Override
    protected void onPreExecute() {

        progressDialog.setMax(100);
        // The bar starts at 10 before any progress is published.
        progressDialog.setProgress(10);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage("Comprimiendo...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The dialog is dismissed whatever the result.
        progressDialog.dismiss();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int progreso = values[0];
        progressDialog.setProgress(progreso);
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try
        {
            File f= new File (pathDestino);
            ZipFile zipFile= new ZipFile(f);

            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // set compression method to deflate compression

            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA); //si la compresion es normal => DEFLATE_LEVEL_NORMAL

            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);

            // zip4j works in its own thread, so the readings published below are real progress.
            zipFile.setRunInThread(true);
            ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
            // A folder goes in with its contents under its own name. zip4j takes one call at a
            // time, so each waits for the one before.
            for (File archivo : archivos) {
                if (archivo.isDirectory()) {
                    zipFile.addFolder(archivo, parameters);
                } else {
                    zipFile.addFile(archivo, parameters);
                }

                Log.e("AVANCE: ", Integer.toString(progressMonitor.getPercentDone()));

                // Polls the monitor and publishes each reading; the loop ends once zip4j is no
                // longer busy (it resets the percentage to 0 when it finishes).
                while(progressMonitor.getState()==ProgressMonitor.STATE_BUSY){
                    int i = progressMonitor.getPercentDone();
                    publishProgress(i);
                }
            }
        }
        catch (ZipException e)
        {
            Log.e("COMPRIMIR ", e.getMessage());
            e.printStackTrace();
        }

        // The result is always true. A ZipException is only logged.
        return true;
    }
}
