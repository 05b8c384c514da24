/*
 * Converts between dp and px with a cached density, starting from the system density and replaced
 * once by the app's own through initIfNeeded.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp and px conversions by the display density.
 */
public class DensityUtil {

    private static float density = Resources.getSystem().getDisplayMetrics().density;
    private static boolean initialized = false;

    // Takes the density from the app's own resources, once.
    public static void initIfNeeded(Context context) {
        if (!initialized && context != null) {
            density = context.getResources().getDisplayMetrics().density;
            initialized = true;
        }
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dp * density + 0.5F);
    }

    public static int pxToDp(float px) {
        return (int) (px / density + 0.5F);
    }

    // The radius of the screen's rounded corners in px, 0 where the system doesn't give one.
    public static int getEdgeInset(Context context) {
        Resources resources = context.getResources();
        // Looked up by name in the android package, so a device without this resource gets id 0.
        int id = resources.getIdentifier("rounded_corner_radius", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
