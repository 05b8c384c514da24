/*
 * Two null-tolerant setters of ImageView scale types: CENTER_CROP scales until both sides are
 * covered and trims the overflow, while FIT_CENTER scales until the whole image fits and centers
 * it.
 */
package unnamed;

import android.widget.ImageView;

/**
 * Sets how an image fills its view: cropped to fill it, or fitted inside it.
 */
public final class ImageScaleHelper {

    private ImageScaleHelper() {
    }

    public static void cropToFill(ImageView imageView) {
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public static void fitToView(ImageView imageView) {
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
}
