/*
 * Callback interface with a single no-argument method, mostrar.
 */
package com.valdetia.reproductordevideo.Utils;

public interface Publicidad {
    public void mostrar();
}
