// The device's MediaStore for Robolectric (authority "media"): one row per video file on the
// mounted storage, as the media scanner keeps them, on content://media/external/video/media and
// content://media/external/file (and .../<id>).
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

    /** Video extensions and their MIME types; the first three are ISO (MP4) files. */
    private static final String[][] FORMATOS = {{"mp4", "video/mp4"}, {"3gp", "video/3gpp"},
            {"mov", "video/quicktime"}, {"mkv", "video/x-matroska"}, {"avi", "video/avi"},
            {"webm", "video/webm"}};

    private static final int MEDIA_TYPE_VIDEO = 3;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, mime_type TEXT,"
                + " media_type INTEGER DEFAULT 0, duration INTEGER, resolution TEXT, artist TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        sincronizar();
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues fila = new ContentValues(values);
        if (esVideo(uri))
            fila.put("media_type", MEDIA_TYPE_VIDEO);
        long id = db.insert("files", null, fila);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * external/video/media[/id] sees only video rows; external/file[/id] sees every row.
     */
    private static boolean esVideo(Uri uri) {
        return uri.getPathSegments().get(1).equals("video");
    }

    private static String where(Uri uri, String selection) {
        String w = selection == null ? "1" : "(" + selection + ")";
        if (esVideo(uri))
            w += " AND media_type=" + MEDIA_TYPE_VIDEO;
        if (uri.getPathSegments().size() == (esVideo(uri) ? 4 : 3))
            w += " AND _id=" + uri.getLastPathSegment();
        return w;
    }

    /**
     * Drops rows whose file is gone and adds a row for each video file on storage that has none.
     */
    private void sincronizar() {
        Cursor c = db.query("files", new String[]{"_id", "_data"}, null, null, null, null, null);
        while (c.moveToNext()) {
            if (c.getString(1) == null || !new File(c.getString(1)).exists())
                db.delete("files", "_id=" + c.getLong(0), null);
        }
        c.close();
        recorrer(Environment.getExternalStorageDirectory());
    }

    private void recorrer(File dir) {
        File[] hijos = dir.listFiles();
        if (hijos == null)
            return;
        for (File f : hijos) {
            if (f.isDirectory()) {
                recorrer(f);
            } else {
                int formato = formato(f.getName());
                if (formato >= 0 && !existe(f.getPath()))
                    db.insert("files", null, escanear(f, formato));
            }
        }
    }

    private boolean existe(String path) {
        Cursor c = db.query("files", new String[]{"_id"}, "_data=?", new String[]{path}, null, null, null);
        boolean ok = c.getCount() > 0;
        c.close();
        return ok;
    }

    /**
     * Index in FORMATOS of the file's extension (any case), or -1.
     */
    private static int formato(String nombre) {
        String extension = nombre.substring(nombre.lastIndexOf(".") + 1).toLowerCase();
        for (int i = 0; i < FORMATOS.length; i++) {
            if (FORMATOS[i][0].equals(extension))
                return i;
        }
        return -1;
    }

    /**
     * The row the media scanner writes: path, names, size, dates, MIME type, and for MP4 files
     * the duration (ms) and the video track's "WxH", read from the file.
     */
    private static ContentValues escanear(File f, int formato) {
        ContentValues v = new ContentValues();
        String nombre = f.getName();
        v.put("_data", f.getPath());
        v.put("_display_name", nombre);
        v.put("title", nombre.substring(0, nombre.lastIndexOf(".")));
        v.put("_size", f.length());
        v.put("date_added", System.currentTimeMillis() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("datetaken", f.lastModified());
        v.put("mime_type", FORMATOS[formato][1]);
        v.put("media_type", MEDIA_TYPE_VIDEO);
        if (formato < 3) {
            try {
                IsoFile iso = new IsoFile(f.getPath());
                MovieBox moov = iso.getMovieBox();
                v.put("duration", moov.getMovieHeaderBox().getDuration() * 1000
                        / moov.getMovieHeaderBox().getTimescale());
                for (TrackBox t : moov.getBoxes(TrackBox.class)) {
                    TrackHeaderBox h = t.getTrackHeaderBox();
                    if (h.getWidth() > 0) {
                        v.put("resolution", (int) h.getWidth() + "x" + (int) h.getHeight());
                        break;
                    }
                }
                iso.close();
            } catch (Exception e) {
                // A file that is not a readable MP4 gets no duration or resolution.
            }
        }
        return v;
    }
}
