// Stand-in for GifImageView of android-gif-drawable (outside library, its native decoder can't load in Robolectric's JVM).
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }
}
