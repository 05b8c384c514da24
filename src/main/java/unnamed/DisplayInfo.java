/*
 * One shared instance builds the tag from the given resources' metrics on each call, so the tag
 * follows those resources' current width, height and density.
 */
package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** 屏幕的描述：宽 x 高（像素）与密度 dpi，例如 1080x2340_440 */
public class DisplayInfo {

    private static final DisplayInfo INSTANCE = new DisplayInfo();

    private DisplayInfo() {
    }

    public static DisplayInfo getInstance() {
        return INSTANCE;
    }

    public String getDisplayTag(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + "_" + metrics.densityDpi;
    }
}
