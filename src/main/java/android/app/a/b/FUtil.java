package android.app.a.b;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helper of the ad package.
 */
public class FUtil {

    /** Copies the stream into the app's cache directory under the given name, closing both. */
    public static void copyF2Cache(InputStream ins, String name, Context con) throws IOException {
        // An existing cache file of that name is replaced, not appended to.
        FileOutputStream out = new FileOutputStream(new File(con.getCacheDir(), name));
        try {
            byte[] buffer = new byte[4096];
            int read;
            // Reads until -1; only the count returned by each read is written.
            while ((read = ins.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            ins.close();
        }
    }
}
