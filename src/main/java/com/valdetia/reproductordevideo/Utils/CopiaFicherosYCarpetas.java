/*
 * Copies and deletes files and folder trees on storage while keeping Store informed. copiar walks
 * a source tree, creating the destination folders itself and handing each plain file to
 * copiarFile. borrarDirectorio removes a tree bottom-up, giving each file's path to
 * Store.deleteViaContentProvider before deleting the file. copiarArchivos copies one file without
 * overwriting, taking a free name from generarNuevoNombre, and reports the result to
 * Store.updatePegar.
 */
package com.valdetia.reproductordevideo.Utils;

import android.content.Context;
import android.util.Log;

import com.valdetia.reproductordevideo.Models.Store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CopiaFicherosYCarpetas {

    /**
     * Contents are deleted before their folder because File.delete removes only empty directories.
     * directorio must be a readable directory, since listFiles returns null otherwise.
     */
    public void borrarDirectorio(File directorio, Context context) {
        File[] ficheros = directorio.listFiles();

        for (int x = 0; x < ficheros.length; x++) {
            if (ficheros[x].isDirectory()) {
                borrarDirectorio(ficheros[x], context);
            }
            else {
                String path= ficheros[x].getPath();
                Store.deleteViaContentProvider(context, path);
                ficheros[x].delete();
            }
        }
        directorio.delete();
    }

    /**
     * entrada counts depth: callers pass 0, so only the top call sees 1 and sets up the
     * destination folder. Recursive calls pass false for reemplazar, so replacing acts only at the
     * top.
     */
    public void copiar(Context context, File FOrigen, File FDestino, boolean reemplazar, int entrada) {
     if (!FOrigen.isDirectory()) {
            // FDestino is the path the copy would take, so its parent is the folder copiarFile
            // writes into. A plain file given at the top level therefore lands in FDestino's
            // parent.
            copiarFile(FOrigen, FDestino.getParentFile());
        } else {
         entrada++;
         if (entrada == 1) {
             // Example: copying /a/fotos into /b targets /b/fotos. If that exists and reemplazar
             // is false, /b/fotos_copia is used instead, and an existing fotos_copia is merged
             // into.
             FDestino = new File(FDestino.getAbsolutePath() + "/" + FOrigen.getName());
             if (FDestino.exists() && !reemplazar) {
                 FDestino = new File(FDestino.getParent() + "/" + FOrigen.getName() + "_copia");
                 FDestino.mkdir();
             }
             // Replacing clears the old tree first, so files left from an earlier copy do not
             // survive.
             if (FDestino.exists() && reemplazar) {
                 borrarDirectorio(FDestino, context);
                 FDestino.mkdir();
             }
             if (!FDestino.exists()) {
                 FDestino.mkdir();
             }
         }
            // Subfolders are created before recursing so the child call can write into them, and
            // existing ones are reused.
            String[] Rutas = FOrigen.list();


            for (int i = 0; i < Rutas.length; i++) {

                File FnueOri = new File(FOrigen.getAbsolutePath() + "/" + Rutas[i]);
                File FnueDest = new File(FDestino.getAbsolutePath() + "/" + Rutas[i]);

                if (FnueOri.isDirectory()) {
                    if(!FnueDest.exists())
                    FnueDest.mkdir();
                }

                copiar(context,FnueOri, FnueDest, false, entrada);
            }
        }
    }

    /**
     * Copies origen into destino under its own name and overwrites any file there. Because the
     * return sits in finally, the result is true only for a completed copy and false for a caught
     * I/O error, and any unchecked exception is swallowed.
     */
    @SuppressWarnings("finally")
    public boolean copiarFile(File origen, File destino) {
        FileChannel canalEntrada = null;
        FileChannel canalSalida = null;
        boolean resp = false;
        String nuevoNombre = destino.getPath() + "/" + origen.getName();
        try {

            canalEntrada = new FileInputStream(origen).getChannel();
            canalSalida = new FileOutputStream(nuevoNombre).getChannel();

            canalEntrada.transferTo(0, canalEntrada.size(), canalSalida);
            canalEntrada.close();
            canalSalida.close();

            resp = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("Copiar Archivo", e.getMessage());
            resp = false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Copiar Archivo", e.getMessage());
            resp = false;
        } finally {
            return resp;
        }
    }

    /**
     * If the name is taken, the copy goes to a free name from generarNuevoNombre, so the old file
     * is never opened for writing. With reemplazar, the copy is finished before the old file goes.
     * For example, with video.mp4 present the copy is written as video(1).mp4, then video.mp4 is
     * deleted and video(1).mp4 is renamed to it. The final file is passed to Store.updatePegar.
     */
    @SuppressWarnings("finally")
    public boolean copiarArchivos(Context context,File origen, File destino, boolean reemplazar) {
        FileChannel canalEntrada = null;
        FileChannel canalSalida = null;
        boolean resp = false;
        String viejoNombre = destino.getPath() + "/" + origen.getName();
        String nuevoNombre = destino.getPath() + "/" + origen.getName();
        try {

            File fileExistente = new File(nuevoNombre);

            if (fileExistente.exists()) {
                nuevoNombre = generarNuevoNombre(origen, destino);
            }

            canalEntrada = new FileInputStream(origen).getChannel();
            canalSalida = new FileOutputStream(nuevoNombre).getChannel();

            canalEntrada.transferTo(0, canalEntrada.size(), canalSalida);
            canalEntrada.close();
            canalSalida.close();


            if (reemplazar) {
                // Only swap files when the copy was written under a temporary name
                if (!nuevoNombre.equals(viejoNombre)) {
                    fileExistente.delete();
                    File filaNueva = new File(nuevoNombre);
                    filaNueva.renameTo(new File(viejoNombre));
                }
                Store.updatePegar(context, new File(viejoNombre));
            } else {
                Store.updatePegar(context, new File(nuevoNombre));
            }

            Log.i("Copiar Archivo", "COPIANDO");
            resp = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("Copiar Archivo", e.getMessage());
            resp = false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Copiar Archivo", e.getMessage());
            resp = false;
        } finally {
            return resp;
        }
    }


    /**
     * Inserts a counter in parentheses before the last dot, counting up from 1 until the path in
     * dir is free. For example, clip.mp4 with clip(1).mp4 present gives clip(2).mp4, and .nomedia
     * gives (1).nomedia.
     */
    private String generarNuevoNombre(File fila, File dir) {
        boolean suiche = false;
        int cont = 0;
        int index = fila.getName().lastIndexOf(".");
        // Names without an extension get the counter appended at the end
        if (index < 0) index = fila.getName().length();
        String subname = fila.getName().substring(0, index);
        String extension = fila.getName().substring(index);

        String ext = "(" + ++cont + ")";
        String nombre = dir.getPath() + "/" + subname + ext + extension;
        while (!suiche) {
            File ar = new File(nombre);
            if (!ar.exists()) {
                nombre = dir.getPath() + "/" + subname + ext + extension;
                suiche = true;
            } else {
                ext = "(" + ++cont + ")";
                nombre = dir.getPath() + "/" + subname + ext + extension;
            }
        }
        return nombre;
    }
}
