// The README's start command: launches MainActivity under Robolectric on a copy of a folder of
// videos (-Dvideos=...) and prints what the first screen shows. Not a test.
package device;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.valdetia.reproductordevideo.Activitys.MainActivity;
import com.valdetia.reproductordevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Files are copied before MainActivity is built so that MediaStoreProvider's scan on its first
 * query finds them; the sleep and main-looper idle let posted work run before tabs, spinner text
 * and list rows print.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void iniciar() throws Exception {
        File sd = Almacenamiento.montar();
        // The whole tree, folders included, at the same relative paths.
        Path videos = Paths.get(System.getProperty("videos", "."));
        try (Stream<Path> arbol = Files.walk(videos)) {
            for (Path p : (Iterable<Path>) arbol::iterator)
                if (Files.isDirectory(p))
                    Files.createDirectories(sd.toPath().resolve(videos.relativize(p).toString()));
                else
                    Files.copy(p, sd.toPath().resolve(videos.relativize(p).toString()));
        }

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < MainActivity.tabLayout.getTabCount(); i++)
            System.out.println("Pestaña: " + MainActivity.tabLayout.getTabAt(i).getText());
        System.out.println("Opción: " + ((MaterialSpinner) a.findViewById(R.id.spinnerOpciones)).getText());
        RecyclerView lista = (RecyclerView) a.findViewById(R.id.reciclador);
        for (int i = 0; i < lista.getChildCount(); i++)
            System.out.println("Video: " + ((TextView) lista.getChildAt(i).findViewById(R.id.lblTitulo)).getText());
    }
}
