/*
 * Plain stand-in for android-gif-drawable's GifDrawable: the picture's first frame, which does not
 * animate; the loop count is kept.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {

    private int loopCount;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
