/*
 * Sorts Video and Fila lists in place with Collections.sort, which is stable, so items with equal
 * keys keep their previous relative order. Each method takes an ascending flag; the descending
 * branch keeps the same key and swaps the comparator's arguments. Video keys come from the Video
 * getters and calcular methods. Fila keys come from the wrapped File's name, length and
 * lastModified. Every comparison recomputes both keys, so a key method runs about n log n times
 * for n items.
 */
package com.valdetia.reproductordevideo.Models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Ordenar {

    /**
     * Uses String.compareTo, which compares UTF-16 code units and is case-sensitive, so "Zeta"
     * sorts before "alfa" when ascending.
     */
    public static void ordenarNombre(ArrayList<Video> videos, boolean ascendente) {
        if (ascendente) {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    return v1.getNombre().compareTo(v2.getNombre());
                }
            });
        } else {
            // Swapping v1 and v2 reverses the order without a separate reversal pass.
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    return v2.getNombre().compareTo(v1.getNombre());
                }
            });
        }


    }

    /**
     * Long.compare avoids the overflow that subtracting two long durations could cause.
     */
    public static void ordenarDuracion(ArrayList<Video> videos, boolean ascendente) {
        if (ascendente) {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    return Long.compare(v1.calcularDuracion(), v2.calcularDuracion());
                }
            });
        } else {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    return Long.compare(v2.calcularDuracion(), v1.calcularDuracion());
                }
            });
        }


    }

    /**
     * Orders by calcularFechaCreacion values compared with Long.compare; ascending puts the
     * smallest value first.
     */
    public static void ordenarFecha(ArrayList<Video> videos, boolean ascendente) {
        if (ascendente) {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    return Long.compare(v1.calcularFechaCreacion(), v2.calcularFechaCreacion());
                }
            });
        } else {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    return Long.compare(v2.calcularFechaCreacion(), v1.calcularFechaCreacion());
                }
            });
        }


    }

    /**
     * Sizes come from calcularSize and are compared as numbers, so the order is numeric, not textual.
     */
    public static void ordenarSize(ArrayList<Video> videos, boolean ascendente) {
        if (ascendente) {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    return Long.compare(v1.calcularSize(), v2.calcularSize());
                }
            });
        } else {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    return Long.compare(v2.calcularSize(), v1.calcularSize());
                }
            });
        }


    }

    /**
     * Compares only the last path segment, so files with the same name in different folders tie
     * and keep their prior order.
     */
    public static void ordenarArchivosNombre(ArrayList<Fila> filas, boolean ascendente) {
        if (ascendente) {
            Collections.sort(filas, new Comparator<Fila>() {
                public int compare(Fila v1, Fila v2) {
                    return v1.getF().getName().compareTo(v2.getF().getName());
                }
            });
        } else {
            Collections.sort(filas, new Comparator<Fila>() {
                public int compare(Fila v1, Fila v2) {
                    return v2.getF().getName().compareTo(v1.getF().getName());
                }
            });
        }


    }

    /**
     * File.length returns 0 for a missing file, so such entries gather at the small end.
     */
    public static void ordenarArchivosSize(ArrayList<Fila> filas, boolean ascendente) {
        if (ascendente) {
            Collections.sort(filas, new Comparator<Fila>() {
                public int compare(Fila v1, Fila v2) {
                    return Long.compare(v1.getF().length(), v2.getF().length());
                }
            });
        } else {
            Collections.sort(filas, new Comparator<Fila>() {
                public int compare(Fila v1, Fila v2) {
                    return Long.compare(v2.getF().length(), v1.getF().length());
                }
            });
        }


    }

    /**
     * lastModified is 0 for a file that can't be read or no longer exists, so such entries sort as
     * the oldest.
     */
    public static void ordenarArchivosFecha(ArrayList<Fila> filas, boolean ascendente) {
        if (ascendente) {
            Collections.sort(filas, new Comparator<Fila>() {
                public int compare(Fila v1, Fila v2) {
                    return Long.compare(v1.getF().lastModified(), v2.getF().lastModified());
                }
            });
        } else {
            Collections.sort(filas, new Comparator<Fila>() {
                public int compare(Fila v1, Fila v2) {
                    return Long.compare(v2.getF().lastModified(), v1.getF().lastModified());
                }
            });
        }


    }

}
