/*
 * Holds one video's metadata as strings (path, duration, resolution, size, name, id, artist, date)
 * plus a selection flag, and turns the numeric strings into longs or display text. Each database
 * method opens its own VideosSQLiteHelper on DBVideos, runs one query, insert, update or delete on
 * Favoritos or Recientes, and closes the helper before returning, so no connection is kept between
 * calls. Favorites are keyed by the file path, while recents are keyed by the id field.
 * setReciente inserts without looking for an existing row, so a caller can use isReciente to
 * choose between it and updateReciente.
 */
package com.valdetia.reproductordevideo.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Video {
    private static final String LOGTAG = "Video.class";
    private String tiempo;
    private String resolucion;
    private String nombre;
    private String size;
    private String id;
    private String path;
    private String artista;
    private String fecha;
    /**
     * Starts false for every new instance and changes only through setSelected.
     */
    private boolean selected = false;

    /**
     * The parameter order differs from the field order: the last argument, fm, is stored as fecha.
     */
    public Video(String path, String tiempo, String resolucion, String size, String nombre, String id, String artista, String fm) {
        this.path = path;
        this.artista = artista;
        this.fecha = fm;
        this.tiempo = tiempo;
        this.resolucion = resolucion;
        this.size = size;
        this.nombre = nombre;
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns one of two fixed labels, chosen by whether fecha is non-null and non-empty, never
     * the date itself; calcularFecha gives the formatted date.
     */
    public String getFecha() {
        if(fecha!=null && !fecha.isEmpty()) {
            return "con fecha";
        }else{
            return "Sin fecha";
        }
    }

    public String getArtista() {
        return artista;
    }

    public void setArtista(String artista) {
        this.artista = artista;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTiempo() {
        return tiempo;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }

    public String getResolucion() {
        return resolucion;
    }

    public void setResolucion(String resolucion) {
        this.resolucion = resolucion;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reads fecha as base-10 milliseconds; a null or non-numeric value makes Long.parseLong throw
     * NumberFormatException, which is logged, and the return in finally then gives 0.
     */
    public long calcularFechaCreacion() {
        long milisegundos = 0;
        try {
            milisegundos = Long.parseLong(fecha, 10);
        } catch (NumberFormatException ex) {
            Log.e(LOGTAG, "NumberFormatException", ex);
        } finally {
            return milisegundos;
        }
    }

    /**
     * Reads tiempo as a base-10 duration in milliseconds, giving 0 after logging when it is null
     * or not a number.
     */
    public long calcularDuracion() {
        long milisegundos = 0;
        try {
            milisegundos = Long.parseLong(tiempo, 10);
        } catch (NumberFormatException ex) {
            Log.e(LOGTAG, "NumberFormatException", ex);
        } finally {
            return milisegundos;
        }
    }


    /**
     * Formats the millisecond value in fecha as dd-MM-yyyy; returns null when fecha cannot be
     * parsed.
     */
    public String calcularFecha() {
        String fechaTrans = null;
        try {
            long yourmilliseconds = Long.parseLong(fecha, 10);

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("US/Central"));
            calendar.setTimeInMillis(yourmilliseconds);
            fechaTrans = sdf.format(calendar.getTime());

        } catch (NumberFormatException ex) {
            Log.e(LOGTAG, "NumberFormatException", ex);
        } finally {
            return fechaTrans;
        }
    }

    /**
     * Reads size as a base-10 long, giving 0 after logging when it is null or not a number.
     */
    public long calcularSize() {
        long siz = 0;
        try {
            siz = Long.parseLong(size, 10);
        } catch (NumberFormatException ex) {
            Log.e(LOGTAG, "NumberFormatException", ex);
        } finally {
            return siz;
        }
    }

    /**
     * Integer division drops the sub-second part of tiempo, so "3725999" becomes 3725 seconds and
     * then "01:02:05"; the result is null if tiempo is not numeric.
     */
    public String calcularTiempo() {
        String total = null;
        try {
            Long segundos = Long.parseLong(tiempo) / 1000;
            total = getDurationString(segundos);
        } catch (NumberFormatException ex) {
            Log.e(LOGTAG, "NumberFormatException", ex);
        } finally {
            return total;
        }

    }

    /**
     * Worked case: 3725 s gives hours 1, minutes (3725 % 3600 = 125) / 60 = 2, seconds 5. Hours
     * are not wrapped at 24, so 90000 s gives "25:00:00".
     */
    private String getDurationString(Long seconds) {

        Long hours = seconds / 3600;
        Long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        return twoDigitString(hours) + ":" + twoDigitString(minutes)
                + ":" + twoDigitString(seconds);
    }

    /**
     * Pads values 0 to 9 to two characters ("7" becomes "07"); values of 10 or more are returned
     * unchanged, so 100 hours prints as "100".
     */
    private String twoDigitString(Long number) {
        if (number.longValue() == 0) {
            return "00";
        }
        if (number.longValue() / 10 == 0) {
            return "0" + (number);
        }
        return String.valueOf(number);
    }

    public boolean isFavorito(Context context) {
        return isFavorito(this.getPath(), context);
    }

    /**
     * True when Favoritos has at least one row whose id equals the path. String.valueOf turns a
     * null path into the text "null" before binding.
     */
    public static boolean isFavorito(String path, Context context) {

        VideosSQLiteHelper baseDatos = new VideosSQLiteHelper(context, null, 1);
        SQLiteDatabase db = baseDatos.getReadableDatabase();
        String sql = "SELECT id, nombre FROM Favoritos WHERE id = ? ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(path)});
        boolean existe = c.moveToFirst();
        c.close();
        baseDatos.close();
        return existe;
    }

    /**
     * With suiche true, inserts a row holding the absolute path and the file name and returns the
     * new row id (-1 if the insert fails); with false, deletes every row for that path and returns
     * the number removed. The insert does not check for an existing row, so callers such as the
     * adapter's like button call isFavorito first.
     */
    public static long setFavorito(Context context, boolean suiche, File f) {

        VideosSQLiteHelper baseDatos = new VideosSQLiteHelper(context, null, 1);
        SQLiteDatabase db = baseDatos.getReadableDatabase();

        long insert = 0;
        if (suiche) {
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("id", f.getAbsolutePath());
            nuevoRegistro.put("nombre", f.getName());

            insert = db.insert("Favoritos", null, nuevoRegistro);
        } else {
            String sql = "id = ?";
            insert = db.delete("Favoritos", sql, new String[]{f.getAbsolutePath()});
        }

        baseDatos.close();
        return insert;
    }

    /**
     * Works like the static version but stores this video's path and its nombre field, not the
     * name taken from a File.
     */
    public long setFavorito(Context context, boolean suiche) {

        VideosSQLiteHelper baseDatos = new VideosSQLiteHelper(context, null, 1);
        SQLiteDatabase db = baseDatos.getReadableDatabase();

        long insert = 0;
        if (suiche) {
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("id", this.getPath());
            nuevoRegistro.put("nombre", this.nombre);

            insert = db.insert("Favoritos", null, nuevoRegistro);
        } else {
            String sql = "id = ?";
            insert = db.delete("Favoritos", sql, new String[]{String.valueOf(this.getPath())});
        }

        baseDatos.close();
        return insert;
    }

    /**
     * Adds a Recientes row keyed by id with the timestamp from Helper.getDateTime(); returns the
     * row id, or -1 on failure.
     */
    public long setReciente(Context context) {

        VideosSQLiteHelper baseDatos = new VideosSQLiteHelper(context, null, 1);
        SQLiteDatabase db = baseDatos.getReadableDatabase();

        ContentValues nuevoRegistro = new ContentValues();
        nuevoRegistro.put("id", this.id);
        nuevoRegistro.put("nombre", this.nombre);
        nuevoRegistro.put("fecha", Helper.getDateTime());

        long insert = db.insert("Recientes", null, nuevoRegistro);

        baseDatos.close();
        return insert;
    }

    /**
     * Refreshes only the fecha of rows whose id matches and returns how many were changed; 0 means
     * no entry existed, and none is created.
     */
    public long updateReciente(Context context) {

        VideosSQLiteHelper baseDatos = new VideosSQLiteHelper(context, null, 1);
        SQLiteDatabase db = baseDatos.getReadableDatabase();
        ContentValues valores = new ContentValues();
        String whereSQL = "id = ?";

        valores.put("fecha",Helper.getDateTime());

        long insert = db.update("Recientes", valores, whereSQL, new String[]{String.valueOf(this.id)});

        baseDatos.close();
        return insert;
    }

    /**
     * True when Recientes has at least one row with this video's id.
     */
    public boolean isReciente(Context context) {

        VideosSQLiteHelper baseDatos = new VideosSQLiteHelper(context, null, 1);
        SQLiteDatabase db = baseDatos.getReadableDatabase();

        String sql = "SELECT id FROM Recientes WHERE id = ? ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(this.id)});
        boolean existe = c.moveToFirst();
        c.close();
        baseDatos.close();
        return existe;
    }
}
