/*
 * Wraps a File together with a selection flag that starts false and changes only through
 * setSelected.
 */
package com.valdetia.reproductordevideo.Models;

import java.io.File;

public class Fila {
    private File f;
    private boolean selected;

    public Fila(File f) {
        this.f = f;
        this.selected = false;
    }

    public File getF() {
        return f;
    }

    public void setF(File f) {
        this.f = f;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
