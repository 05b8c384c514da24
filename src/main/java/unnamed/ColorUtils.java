/*
 * Helpers for packed ARGB color ints: hex formatting, setting or scaling the alpha byte, and
 * blending two colors channel by channel.
 */
package unnamed;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ColorUtils {
    public static String toHexString(@ColorInt int color) {
        return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), color);
    }

    public static int withAlpha(@ColorInt int color, float percent) {
        // Passing true ignores the color's current alpha, so percent 1.0 gives alpha 255 whatever
        // the input alpha was.
        return applyAlpha(color, percent, true);
    }

    public static int blend(@ColorInt int from, @ColorInt int to, float percent) {
        // Clamping keeps every channel between its two endpoints. For example, fraction 0.5 with
        // alpha going from 0 to 255 gives 0 + (int)(0.5 * 255) = 127, because the cast truncates.
        float fraction = CommonUtils.clampFloat(percent, 0.0f, 1.0f);
        int alpha = Color.alpha(from);
        int alpha2 = alpha + ((int) (fraction * (Color.alpha(to) - alpha)));
        int red = Color.red(from);
        int red2 = red + ((int) (fraction * (Color.red(to) - red)));
        int green = Color.green(from);
        int green2 = green + ((int) (fraction * (Color.green(to) - green)));
        int blue = Color.blue(from);
        return Color.argb(alpha2, red2, green2, blue + ((int) (fraction * (Color.blue(to) - blue))));
    }

    // Scales either full opacity or the color's existing alpha by alphaRatio, keeping the RGB part.
    public static int applyAlpha(@ColorInt int color, float alphaRatio, boolean replaceExisting) {
        // With replaceExisting true the base is 255, so a ratio of 0.5 gives alpha 127; otherwise
        // the color's own top byte, read with an unsigned shift, is scaled instead.
        int alpha = (int) (alphaRatio * (((replaceExisting ? 255 : color >>> 24) & 255)));
        return (alpha << 24) | (color & 0xffffff);
    }
}
