package com.valdetia.reproductordevideo.Models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * All methods sort in place with Collections.sort, which is stable, so items with equal keys keep
 * their previous relative order. The descending variants swap the two arguments instead of
 * negating the result.
 */
public class Ordenar {

    /**
     * String.compareTo is case-sensitive and orders by UTF-16 code unit, so "Zeta" sorts before
     * "alpha". A null name throws.
     */
    public static void ordenarNombre(ArrayList<Video> videos, boolean ascendente) {
        if (ascendente) {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    String s1 = new String(v1.getNombre());
                    String s2 = new String(v2.getNombre());
                    return s1.compareTo(s2);
                }
            });
        } else {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    String s1 = new String(v2.getNombre());
                    String s2 = new String(v1.getNombre());
                    return s1.compareTo(s2);
                }
            });
        }


    }

    /**
     * Comparing boxed Long values avoids the overflow that subtracting two long durations could
     * cause.
     */
    public static void ordenarDuracion(ArrayList<Video> videos, boolean ascendente) {
        if (ascendente) {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    Long s1 = new Long(v1.calcularDuracion());
                    Long s2 = new Long(v2.calcularDuracion());
                    return s1.compareTo(s2);
                }
            });
        } else {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    Long s1 = new Long(v2.calcularDuracion());
                    Long s2 = new Long(v1.calcularDuracion());
                    return s1.compareTo(s2);
                }
            });
        }


    }

    public static void ordenarFecha(ArrayList<Video> videos, boolean ascendente) {
        if (ascendente) {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    Long s1 = new Long(v1.calcularFechaCreacion());
                    Long s2 = new Long(v2.calcularFechaCreacion());
                    return s1.compareTo(s2);
                }
            });
        } else {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    Long s1 = new Long(v2.calcularFechaCreacion());
                    Long s2 = new Long(v1.calcularFechaCreacion());
                    return s1.compareTo(s2);
                }
            });
        }


    }

    /**
     * Sizes come from calcularSize and are compared as Long, so the order is numeric, not textual.
     */
    public static void ordenarSize(ArrayList<Video> videos, boolean ascendente) {
        if (ascendente) {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    Long s1 = new Long(v1.calcularSize());
                    Long s2 = new Long(v2.calcularSize());
                    return s1.compareTo(s2);
                }
            });
        } else {
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video v1, Video v2) {
                    Long s1 = new Long(v2.calcularSize());
                    Long s2 = new Long(v1.calcularSize());
                    return s1.compareTo(s2);
                }
            });
        }


    }

    /**
     * Uses the same case-sensitive order as ordenarNombre, applied to the bare file name without
     * its directory. Every Fila must hold a non-null file.
     */
    public static void ordenarArchivosNombre(ArrayList<Fila> filas, boolean ascendente) {
        if (ascendente) {
            Collections.sort(filas, new Comparator<Fila>() {
                public int compare(Fila v1, Fila v2) {
                    String s1 = new String(v1.getF().getName());
                    String s2 = new String(v2.getF().getName());
                    return s1.compareTo(s2);
                }
            });
        } else {
            Collections.sort(filas, new Comparator<Fila>() {
                public int compare(Fila v1, Fila v2) {
                    String s1 = new String(v2.getF().getName());
                    String s2 = new String(v1.getF().getName());
                    return s1.compareTo(s2);
                }
            });
        }


    }

    /**
     * File.length() is 0 for a file that no longer exists, so such rows sort as if empty.
     */
    public static void ordenarArchivosSize(ArrayList<Fila> filas, boolean ascendente) {
        if (ascendente) {
            Collections.sort(filas, new Comparator<Fila>() {
                public int compare(Fila v1, Fila v2) {
                    Long s1 = new Long(v1.getF().length());
                    Long s2 = new Long(v2.getF().length());
                    return s1.compareTo(s2);
                }
            });
        } else {
            Collections.sort(filas, new Comparator<Fila>() {
                public int compare(Fila v1, Fila v2) {
                    Long s1 = new Long(v2.getF().length());
                    Long s2 = new Long(v1.getF().length());
                    return s1.compareTo(s2);
                }
            });
        }


    }

    /**
     * File.lastModified() is 0 for a missing file or on an I/O error, which puts such rows first
     * in ascending order.
     */
    public static void ordenarArchivosFecha(ArrayList<Fila> filas, boolean ascendente) {
        if (ascendente) {
            Collections.sort(filas, new Comparator<Fila>() {
                public int compare(Fila v1, Fila v2) {
                    Long s1 = new Long(v1.getF().lastModified());
                    Long s2 = new Long(v2.getF().lastModified());
                    return s1.compareTo(s2);
                }
            });
        } else {
            Collections.sort(filas, new Comparator<Fila>() {
                public int compare(Fila v1, Fila v2) {
                    Long s1 = new Long(v2.getF().lastModified());
                    Long s2 = new Long(v1.getF().lastModified());
                    return s1.compareTo(s2);
                }
            });
        }


    }

}
