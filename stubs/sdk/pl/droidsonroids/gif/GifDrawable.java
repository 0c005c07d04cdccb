// Stand-in for GifDrawable of android-gif-drawable (its native decoder can't load in Robolectric's JVM): the first frame as a still image.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileInputStream;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(String filePath) throws IOException {
        super((Resources) null, decode(filePath));
    }

    /** A file that is not a GIF, or that does not decode, is refused with an IOException. */
    private static Bitmap decode(String filePath) throws IOException {
        byte[] signature = new byte[4];
        FileInputStream in = new FileInputStream(filePath);
        try {
            if (in.read(signature) != 4 || !"GIF8".equals(new String(signature, "US-ASCII"))) {
                throw new IOException("not a GIF: " + filePath);
            }
        } finally {
            in.close();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new IOException("cannot decode " + filePath);
        }
        return bitmap;
    }
}
