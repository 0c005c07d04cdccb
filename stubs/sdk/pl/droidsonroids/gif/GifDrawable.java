// Stand-in for GifDrawable of android-gif-drawable (its native decoder can't load in Robolectric's JVM): the first frame as a still image.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(String filePath) throws IOException {
        super((Resources) null, decode(filePath));
    }

    /** A file that is not a GIF, or that does not decode, is refused with an IOException. */
    private static Bitmap decode(String filePath) throws IOException {
        byte[] data = Files.readAllBytes(new File(filePath).toPath());
        if (data.length < 4 || !"GIF8".equals(new String(data, 0, 4, "US-ASCII"))) {
            throw new IOException("not a GIF: " + filePath);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("cannot decode " + filePath);
        }
        return bitmap;
    }
}
