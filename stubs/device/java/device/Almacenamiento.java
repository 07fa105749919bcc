// The device's part for Robolectric (which holds none of it): external storage mounted at
// /storage/sdcard0, a link to a folder, with the media provider registered on it.
package device;

import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Almacenamiento {

    public static final Path SDCARD = Paths.get("/storage/sdcard0");

    /**
     * Mounts a fresh, empty temporary folder and returns it.
     */
    public static File montar() throws IOException {
        return montar(Files.createTempDirectory("sdcard").toFile());
    }

    /**
     * Links /storage/sdcard0 to carpeta (replacing an old link), mounts it as external storage and
     * registers MediaStoreProvider for the authority "media". Returns carpeta.
     */
    public static File montar(File carpeta) throws IOException {
        Files.createDirectories(SDCARD.getParent());
        Files.deleteIfExists(SDCARD);
        Files.createSymbolicLink(SDCARD, carpeta.getAbsoluteFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(SDCARD);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return carpeta;
    }
}
