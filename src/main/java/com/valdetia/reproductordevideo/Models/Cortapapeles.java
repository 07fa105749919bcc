/*
 * Holds a static file list shared across the process. addCortapapeles leaves exactly one file,
 * while setCortapapeles adopts the caller's own list object.
 */
package com.valdetia.reproductordevideo.Models;

import java.io.File;
import java.util.ArrayList;

public class Cortapapeles {

    public static ArrayList<File> cortapapeles = new ArrayList<File>();

    public static void setCortapapeles(ArrayList<File> filas) {
        Cortapapeles.cortapapeles=filas;
    }

    public static void addCortapapeles(File f) {
        Cortapapeles.cortapapeles.clear();
        Cortapapeles.cortapapeles.add(f);
    }

}
