/*
 * Reads and writes app settings in one private SharedPreferences file, opened through the held
 * Context in each method that touches storage. Colours are stored as hex codes. getColorName and
 * getColorCodigo translate between those codes and names such as colorDos. getColorPrimero,
 * getColorSecuendario and getColorTercero turn a stored code into a name and then into a colour
 * resource id. guardarColor derives the secondary colour from the primary one and saves both
 * together, so the two keys stay paired.
 */
package com.valdetia.reproductordevideo.Models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Configuracion {
    /**
     * Every method uses this one file in MODE_PRIVATE, so the string keys of all methods share a
     * single namespace.
     */
    private final String SHARED_PREFS_NAME = "settings";
    private final String COLORPRIMERO = "colorPrimero";
    private final String COLORSEGUNDO = "colorSegundo";
    private final String CONT_PUBLICIDAD = "contPublicidad";
    /**
     * Held for the object's lifetime; it is needed both for preferences and for looking up colour
     * resources by name.
     */
    private Context context;

    public Configuracion(Context context) {
        this.context = context;
    }


    /**
     * commit writes synchronously and returns whether the value was persisted, so the boolean
     * reports real success rather than a queued write.
     */
    private boolean guardarPreferencia(String campo, String valor) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(campo, valor);
        return editor.commit();
    }


    /**
     * Stored as an int, unlike the string settings; getContadorPublicidad reads it back with 0 as
     * the default.
     */
    public boolean guardarContadorPublicidad(int valor) {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(CONT_PUBLICIDAD, valor);
        return editor.commit();
    }


    /**
     * Reads the key "orientation"; a missing key means false.
     */
    public boolean isFullScreen() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        boolean resp = settings.getBoolean("orientation", false);
        return resp;
    }

    public boolean getReanudar() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        boolean resp = settings.getBoolean("reanudar", false);
        return resp;
    }

    /**
     * timeMaximo is kept as a String and parsed here. A missing key yields "5", and a non-numeric
     * value is logged and leaves the default, so "10" returns 10 and "abc" returns 5.
     */
    public int getTimeMaximo() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        int timer = 5;
        String cache = settings.getString("timeMaximo", "5");
        try {
            timer = Integer.parseInt(cache);
        } catch (Exception e) {
            Log.e("GETTIMEMAXIMO", e.getMessage());
        } finally {
            // Returning from finally hands back timer on both paths and also discards any
            // exception thrown inside the catch block.
            return timer;
        }
    }


    /**
     * Any unlisted name keeps the initial #B40000, the same code as colorUno. The checks are
     * independent ifs, but no two names match the same input.
     */
    public String getColorCodigo(String nameColor) {
        String codigo = "#B40000";
        if (nameColor.equals("colorBlanco"))
            codigo = "#FFFFFF";
        if (nameColor.equals("colorUno"))
            codigo = "#B40000";
        if (nameColor.equals("colorDos"))
            codigo = "#F39C12";
        if (nameColor.equals("colorTres"))
            codigo = "#2ECC71";
        if (nameColor.equals("colorCuatro"))
            codigo = "#D8D506";
        if (nameColor.equals("colorCinco"))
            codigo = "#76D7C4";
        if (nameColor.equals("colorSeis"))
            codigo = "#3498DB";
        if (nameColor.equals("colorSiete"))
            codigo = "#8E44AD";
        if (nameColor.equals("colorOcho"))
            codigo = "#34495E";
        return codigo;
    }

    /**
     * Pairs each primary name with a contrasting name. Unlisted input, including colorBlanco
     * itself, falls back to colorBlanco.
     */
    private String generarColorSecuendario(String colorPrimario) {
        String color = "colorBlanco";
        if (colorPrimario.equals("colorUno"))
            color = "colorBlanco";
        if (colorPrimario.equals("colorDos"))
            color = "colorOcho";
        if (colorPrimario.equals("colorTres"))
            color = "colorDos";
        if (colorPrimario.equals("colorCuatro"))
            color = "colorDos";
        if (colorPrimario.equals("colorCinco"))
            color = "colorSeis";
        if (colorPrimario.equals("colorSeis"))
            color = "colorCinco";
        if (colorPrimario.equals("colorSiete"))
            color = "colorOcho";
        if (colorPrimario.equals("colorOcho"))
            color = "colorCinco";
        return color;
    }

    /**
     * Example: "#F39C12" maps to colorDos, whose partner is colorOcho, so "#34495E" is stored as
     * the secondary colour. The primary is stored exactly as passed in, even if it is not a listed
     * code.
     */
    public boolean guardarColor(String codigo) {
        boolean resp = false;
        try {
            String colorPrimario = getColorName(codigo);
            String colorSecundario = generarColorSecuendario(colorPrimario);
            colorSecundario = getColorCodigo(colorSecundario);
            SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(COLORPRIMERO, codigo);
            editor.putString(COLORSEGUNDO, colorSecundario);
            resp = editor.commit();

        } catch (Exception e) {
            // An exception here happens before commit, so neither key changes and the method
            // reports false.
            Log.e("SAVE_COLOR", e.getMessage().toString());
            resp = false;
        } finally {
            return resp;
        }

    }

    /**
     * Inverse of getColorCodigo. Any unlisted code maps to colorUno, so it round-trips to #B40000.
     */
    public String getColorName(String codigo) {
        String name = "colorUno";
        if (codigo.equals("#FFFFFF"))
            name = "colorBlanco";
        if (codigo.equals("#B40000"))
            name = "colorUno";
        if (codigo.equals("#F39C12"))
            name = "colorDos";
        if (codigo.equals("#2ECC71"))
            name = "colorTres";
        if (codigo.equals("#D8D506"))
            name = "colorCuatro";
        if (codigo.equals("#76D7C4"))
            name = "colorCinco";
        if (codigo.equals("#3498DB"))
            name = "colorSeis";
        if (codigo.equals("#8E44AD"))
            name = "colorSiete";
        if (codigo.equals("#34495E"))
            name = "colorOcho";
        return name;
    }

    /**
     * getIdentifier returns 0 when no colour resource has this name, so callers can receive 0.
     */
    private int getColorByName(String name) {
        int color = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return color;
    }

    /**
     * With no saved colour the default #B40000 resolves to colorUno and then to its resource id.
     */
    public int getColorPrimero() {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        String color = getColorName(prefs.getString(COLORPRIMERO, "#B40000"));
        return getColorByName(color);

    }

    /**
     * Appends "Bajo" to the primary name, so colorDos looks up the resource colorDosBajo. A white
     * primary would look up colorBlancoBajo.
     */
    public int getColorTercero() {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        String color = getColorName(prefs.getString(COLORPRIMERO, "#B40000")) + "Bajo";
        return getColorByName(color);

    }

    public int getContadorPublicidad() {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        int valor = settings.getInt(CONT_PUBLICIDAD, 0);
        return valor;
    }

    /**
     * With nothing saved the default #FFFFFF resolves to the colorBlanco resource.
     */
    public int getColorSecuendario() {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        String color = getColorName(prefs.getString(COLORSEGUNDO, "#FFFFFF"));
        return getColorByName(color);
    }

}
