// Stand-in for android-gif-drawable (pl.droidsonroids.gif): the real GifImageView's native code
// (libpl_droidsonroids_gif.so) does not load under Robolectric. A plain ImageView here, which shows
// a GIF resource as a still image.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
