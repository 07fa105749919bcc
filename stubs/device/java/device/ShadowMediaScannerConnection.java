// The device's media scanner for Robolectric: scanFile calls the listener back with each file's
// content URI from MediaStoreProvider. Use with @Config(shadows = ShadowMediaScannerConnection.class).
package device;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

    /**
     * Each path gets content://media/external/video/media/<id>, or null when the provider has no
     * video at that path. The listener is called at once, on the calling thread.
     */
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = null;
            Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                    new String[]{path}, null);
            if (c.moveToFirst())
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
            c.close();
            callback.onScanCompleted(path, uri);
        }
    }
}
