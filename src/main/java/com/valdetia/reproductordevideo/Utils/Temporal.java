/*
 * Holds a single public static path string, readable and writable anywhere.
 */
package com.valdetia.reproductordevideo.Utils;

public class Temporal
{

    public static String path;

}
