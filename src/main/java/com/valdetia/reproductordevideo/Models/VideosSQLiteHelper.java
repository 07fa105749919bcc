/*
 * Creates the DBVideos SQLite database with three tables: Favoritos, Recientes and Historial.
 * Video opens a new instance of this helper, at version 1, for every database call. When a higher
 * version is requested, onUpgrade discards all the data and rebuilds the schema.
 */
package com.valdetia.reproductordevideo.Models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideosSQLiteHelper extends SQLiteOpenHelper {

    /**
     * None of the tables has a primary key or a unique constraint, so inserting the same id twice
     * stores two rows.
     */
    String sqlCreateFavoritos = "CREATE TABLE Favoritos (id TEXT, nombre TEXT)";
    String sqlCreateRecientes = "CREATE TABLE Recientes (id TEXT, nombre TEXT, fecha DATETIME)";
    String sqlCreateHistorial = "CREATE TABLE Historial (id TEXT, tiempo INT)";

    public VideosSQLiteHelper(Context contexto, SQLiteDatabase.CursorFactory factory, int version) {
        super(contexto, "DBVideos", factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(sqlCreateFavoritos);
        db.execSQL(sqlCreateRecientes);
        db.execSQL(sqlCreateHistorial);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {

        //Se eliminan las tablas anteriores; los datos no se migran
        db.execSQL("DROP TABLE IF EXISTS Favoritos");
        db.execSQL("DROP TABLE IF EXISTS Recientes");
        db.execSQL("DROP TABLE IF EXISTS Historial");
        // Publicidad is dropped here but never recreated, so the table is gone after an upgrade.
        db.execSQL("DROP TABLE IF EXISTS Publicidad");

        //Se crean de nuevo las tablas vacías
        db.execSQL(sqlCreateFavoritos);
        db.execSQL(sqlCreateRecientes);
        db.execSQL(sqlCreateHistorial);

    }
}
