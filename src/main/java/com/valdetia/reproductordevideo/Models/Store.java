/*
 * Static helpers around device storage and the Android media store. One group manages the
 * VideoPlayerApp folder on external storage and lists readable sdcard volumes under /storage/.
 * Another builds Video objects from MediaStore rows and filters them by name, favourite or recent
 * status. A third keeps MediaStore paths in step after files are renamed, moved, pasted or
 * deleted. saveTiempo and getTiempo persist a playback position per file path in the SQLite table
 * Historial.
 */
package com.valdetia.reproductordevideo.Models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class Store {


    /**
     * Root of the device list; isDirectoreRoot compares paths against it.
     */
    private static final String STORAGE = "/storage/";


    /**
     * Does nothing unless external storage is mounted. mkdir creates only the last folder level,
     * and its result is not checked.
     */
    public static void crearDiretorioApp() {

        String estado = Environment.getExternalStorageState();

        if (estado.equals(Environment.MEDIA_MOUNTED)) {
            File ruta_sd = Environment.getExternalStorageDirectory();
            File f = new File(ruta_sd.getAbsolutePath(), "VideoPlayerApp");
            if (!f.exists())
                f.mkdir();
        }
    }

    /**
     * Asks the media scanner to index the file so it appears in MediaStore queries; a missing file
     * triggers no broadcast.
     */
    public static void updatePegar(Context c, File f) {
        if (f.exists()) { // if file is exist
            Uri uri = Uri.fromFile(f);
            c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(uri.getPath())))); // update searching database
        }
    }

    /**
     * Gives the folder path without creating it, and "" when storage is not mounted.
     */
    public static String getRutaDirectorioApp() {
        String ruta = "";
        String estado = Environment.getExternalStorageState();
        if (estado.equals(Environment.MEDIA_MOUNTED)) {
            File ruta_sd = Environment.getExternalStorageDirectory();
            File f = new File(ruta_sd.getAbsolutePath(), "VideoPlayerApp");
            ruta = f.getAbsolutePath();
        }
        return ruta;
    }

    /**
     * Like getRutaDirectorioApp but creates the folder when missing, and returns null instead of
     * "" when storage is not mounted.
     */
    public static File getDirectorio() {
        File f = null;
        String estado = Environment.getExternalStorageState();
        if (estado.equals(Environment.MEDIA_MOUNTED)) {
            File ruta_sd = Environment.getExternalStorageDirectory();
            f = new File(ruta_sd.getAbsolutePath(), "VideoPlayerApp");
            if (!f.exists())
                f.mkdir();
        }
        return f;
    }


    /**
     * Takes the text after the last dot, case-insensitively, so "a.Zip" is true. A name with no
     * dot makes lastIndexOf return -1, so the whole name is tested and "zip" also counts.
     */
    public static boolean isZip(String nameArchivo) {
        int index = nameArchivo.lastIndexOf(".");
        String extension = nameArchivo.substring(index + 1);
        return extension.toUpperCase().equals("ZIP");
    }

    public static Video generarVideo(File path, Context context) {

        Uri uri = Uri.fromFile(path);
        Log.i("Com", "Uri: " + MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getPath());
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE};
        // The filter is a literal column comparison built by concatenation, so no selection
        // arguments are needed.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        Uri queryUri = MediaStore.Files.getContentUri("external");
        CursorLoader cursorLoader = new CursorLoader(
                context,
                queryUri,
                projection,
                selection,
                null, // Selection args (none).
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC" // Sort order.
        );
        // loadInBackground runs the query on the calling thread, so this blocks until the cursor
        // is ready.
        Cursor c = cursorLoader.loadInBackground();
        Video v = null;
        Log.i("Com", "Count: " + Integer.toString(c.getCount()));
        c.close();

        return v;

    }

    /**
     * Queries every video row with no filter or sort order. Cursor indexes 0 to 6 follow the order
     * of mediaColumns, and every column is read as a String. The display name is the last segment
     * of the stored path.
     */
    public static ArrayList<Video> buscarVideos(Context context) {
        ArrayList<Video> lista = new ArrayList<Video>();
        String[] mediaColumns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
        File f;
        String id, patch, artista, fecha, resolucion, tiempo, size;
        while (cursor.moveToNext()) {
            id = cursor.getString(0);
            patch = cursor.getString(1);
            artista = cursor.getString(2);
            fecha = cursor.getString(3);
            resolucion = cursor.getString(4);
            tiempo = cursor.getString(5);
            size = cursor.getString(6);
            f = new File(patch);
            Video v = new Video(patch, tiempo, resolucion, size, f.getName(), id, artista, fecha);
            lista.add(v);

        }
        cursor.close();

        return lista;


    }


    /**
     * Case-insensitive substring match that returns a new list and leaves origen unchanged; an
     * empty name matches every video.
     */
    public static ArrayList<Video> filtarBusquedaVideos(ArrayList<Video> origen, String name) {
        ArrayList<Video> lista = new ArrayList<>();
        for (Video v : origen) {
            if (v.getNombre().toUpperCase().contains(name.toUpperCase())) {
                lista.add(v);
            }
        }
        return lista;
    }

    /**
     * Keeps the input order and selects by each video's own isFavorito check.
     */
    public static ArrayList<Video> getVideosFavoritos(ArrayList<Video> videos, Context context) {
        ArrayList<Video> lista = new ArrayList<Video>();
        for (Video v : videos) {
            if (v.isFavorito(context))
                lista.add(v);
        }
        return lista;
    }

    /**
     * Same selection pattern as getVideosFavoritos, using isReciente.
     */
    public static ArrayList<Video> getVideosRecientes(ArrayList<Video> videos, Context context) {
        ArrayList<Video> lista = new ArrayList<Video>();
        for (Video v : videos) {
            if (v.isReciente(context))
                lista.add(v);
        }
        return lista;

    }


    /**
     * The extension is upper-cased before the exact comparison, so only Helper.FORMATOS entries
     * written in upper case can ever match.
     */
    public static boolean isVideo(String nameArchivo) {
        int index = nameArchivo.lastIndexOf(".");
        String extension = nameArchivo.substring(index + 1);
        boolean ok = false;
        for (String e : Helper.FORMATOS) {
            if (extension.toUpperCase().equals(e)) {
                ok = true;
                break;
            }
        }
        return ok;
    }


    /**
     * Upsert keyed by path: an existing Historial row gets its tiempo updated, otherwise a new row
     * is inserted. Each path therefore has at most one row from this method.
     */
    public static void saveTiempo(Context context, int tiempo, String path) {
        VideosSQLiteHelper baseDatos = new VideosSQLiteHelper(context, null, 1);
        SQLiteDatabase db = baseDatos.getReadableDatabase();
        String[] campos = {"id", "tiempo"};
        String[] args = {path};
        Cursor c = db.query("Historial", campos, "id=?", args, null, null, null);
        if (c.moveToFirst()) {
            ContentValues registro = new ContentValues();
            registro.put("tiempo", tiempo);
            db.update("Historial", registro, "id=?", args);


        } else {
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("id", path);
            nuevoRegistro.put("tiempo", tiempo);
            db.insert("Historial", null, nuevoRegistro);
        }
        c.close();
        baseDatos.close();

    }


    /**
     * Column 1 is tiempo, following the order of campos; a path with no row gives 0.
     */
    public static int getTiempo(Context context, String path) {
        VideosSQLiteHelper baseDatos = new VideosSQLiteHelper(context, null, 1);
        SQLiteDatabase db = baseDatos.getReadableDatabase();
        String[] campos = {"id", "tiempo"};
        String[] args = {path};
        int tiempo = 0;
        Cursor c = db.query("Historial", campos, "id=?", args, null, null, null);
        if (c.moveToFirst()) {
            tiempo = c.getInt(1);
        }
        c.close();
        baseDatos.close();

        return tiempo;
    }


    /**
     * Same test as isZip, with the same no-dot behaviour.
     */
    public static boolean isComprimido(String nameArchivo) {
        int index = nameArchivo.lastIndexOf(".");
        String extension = nameArchivo.substring(index + 1);
        return extension.toUpperCase().equals("ZIP");

    }


    /**
     * Rewrites DATA and DISPLAY_NAME on rows whose DATA equals oldPath. The result is true only
     * when exactly one row changed, so zero or several matches give false.
     */
    public static boolean renombrarVideo(String newPath, String oldPath, String name, Context contex) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, newPath);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        int _result = contex.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.Media.DATA + "=?", new String[]{oldPath});
        return _result == 1;
    }

    /**
     * Same as renombrarVideo but changes only DATA, leaving the display name as it was.
     */
    public static boolean updateVideo(String newPath, String oldPath, Context contex) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, newPath);
        int _result = contex.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.Media.DATA + "=?", new String[]{oldPath});
        return _result == 1;
    }


    /**
     * Precondition: the name contains a dot, since substring(0, -1) would throw. Counting starts
     * at (1), so the original name is never returned. Example: with clip(1).mp4 already in dir,
     * clip.mp4 becomes dir/clip(2).mp4.
     */
    public static String generarNuevoNombre(File fila, File dir) {
        boolean suiche = false;
        int index = fila.getName().lastIndexOf(".");
        String subname = fila.getName().substring(0, index);
        String extension = fila.getName().substring(index);
        int cont = 1;
        String ext = "(" + cont + ")";
        String nombre = dir.getPath() + "/" + subname + ext + extension;
        while (!suiche) {

            File ar = new File(nombre);
            if (!ar.exists()) {
                nombre = dir.getPath() + "/" + subname + ext + extension;
                suiche = true;
            } else {
                cont++;
                ext = "(" + cont + ")";
                nombre = dir.getPath() + "/" + subname + ext + extension;
            }


        }
        return nombre;
    }


    /**
     * Keeps only /storage/ children whose name contains "sdcard" and that canRead accepts. Nothing
     * is listed when storage is not mounted.
     */
    public static ArrayList<File> getDevicesMontados() {
        ArrayList<File> lista = new ArrayList<>();
        String estado=Environment.getExternalStorageState();
        if(estado.equals(Environment.MEDIA_MOUNTED)){
            File fila=new File("/storage/");
            int i=0;
            // listFiles gives null where the root can't be read, which then lists no device.
            File[] hijos = fila.listFiles();
            if (hijos == null) hijos = new File[0];
            for (File f : hijos){
                Log.i("D",f.getName());
                if(f.getName().contains("sdcard"))
                    if(f.canRead()) lista.add(f);
                i++;
            }
        }
        return lista;
    }


    /**
     * File drops the trailing slash, so "/storage/" compares equal to a file whose absolute path
     * is "/storage".
     */
    public static boolean isDirectoreRoot(File file) {

        File parent = new File(STORAGE);
        return file.getAbsolutePath().equals(parent.getAbsolutePath());
    }

    /**
     * Checks only whether a file with the same name already sits in directorio; size and content
     * are not compared.
     */
    public static boolean existeArchivo(File f, File directorio) {
        File fila = new File(directorio.getPath() + "/" + f.getName());
        return fila.exists();
    }


    /**
     * Looks up or creates the row through getFileUri, retypes it as an image, then deletes it. The
     * result is true only when delete removes at least one row. Any Throwable leaves the result
     * false.
     */
    public static boolean deleteViaContentProvider(Context context, String fullname) {
        boolean ok = false;
        Uri uri = getFileUri(context, fullname);
        if (uri != null) {
            try {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                resolver.update(uri, contentValues, null, null);
                if (resolver.delete(uri, null, null) > 0)
                    ok = true;
            } catch (Throwable th) {

            }
        }
        return ok;
    }

    /**
     * Finds the Files row whose DATA equals fullname and returns that row's uri. A row whose path
     * differs gives null. With no row, a new row holding only DATA is inserted and its uri
     * returned. Any Throwable yields null.
     */
    private static Uri getFileUri(Context context, String fullname) {
        Uri uri = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                String volumeName = "external";

                uri = MediaStore.Files.getContentUri(volumeName);
                String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA};

                String selection = MediaStore.Files.FileColumns.DATA + " = ? ";
                String[] selectionArgs = {fullname};
                // Sorting by _ID makes moveToFirst pick the lowest id when several rows match.
                String sortOrder = MediaStore.Files.FileColumns._ID;
                Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    try {
                        int count = cursor.getCount();
                        if (count > 0) { // file already exists
                            cursor.moveToFirst();
                            int pathNameColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                            String path = cursor.getString(pathNameColumn);
                            if (path.equals(fullname)) {
                                int idColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                                long rowId = cursor.getLong(idColumnIndex);
                                uri = MediaStore.Files.getContentUri(volumeName, rowId);
                            } else {
                                uri = null;
                            }
                        } else {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Files.FileColumns.DATA, fullname);
                            uri = MediaStore.Files.getContentUri(volumeName);
                            uri = contentResolver.insert(uri, values);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } catch (Throwable th) {
            uri = null;
        }
        return uri;
    }

}
