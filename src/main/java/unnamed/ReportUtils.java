/*
 * Stateless static helpers: two in-place JSON merges and three readers of device and display
 * values that return plain results.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for building report events.
 */
public final class ReportUtils {
    private ReportUtils() {
    }

    /** Puts every field of {@code src} into {@code dst}, over what {@code dst} holds. */
    public static void copyJson(JSONObject src, JSONObject dst) {
        // A null on either side makes the copy a no-op rather than an error.
        if (src == null || dst == null) {
            return;
        }
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                dst.put(key, src.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Like {@link #copyJson}, but a field holding an object in both is merged field by field. */
    public static void mergeJson(JSONObject src, JSONObject dst) {
        if (src == null || dst == null) {
            return;
        }
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = src.opt(key);
            Object current = dst.opt(key);
            try {
                // Recurses only when both sides hold objects: src {"a":{"x":1}} merged into dst
                // {"a":{"y":2},"b":3} gives {"a":{"x":1,"y":2},"b":3}; if dst's "a" were a string,
                // src's object would replace it.
                if (value instanceof JSONObject && current instanceof JSONObject) {
                    mergeJson((JSONObject) value, (JSONObject) current);
                } else {
                    dst.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** The device maker in lower case, without surrounding blanks. */
    public static String getNormalizedManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        // A null or empty maker yields "", never null.
        if (TextUtils.isEmpty(manufacturer)) {
            return "";
        }
        // Locale.ROOT keeps the lower-casing independent of the device's language.
        return manufacturer.trim().toLowerCase(Locale.ROOT);
    }

    /** The screen's width in its natural orientation: the height while turned by 90 or 270 degrees. */
    public static int pickIfNotZeroOrTwo(int rotation, int width, int height) {
        // rotation is expected as 0 to 3. Example: rotation 1, width 2340, height 1080 returns
        // 1080; any value other than 0 or 2 takes the height.
        return rotation == 0 || rotation == 2 ? width : height;
    }

    /** The screen's height in its natural orientation: the width while turned by 90 or 270 degrees. */
    public static int pickIfZeroOrTwo(int rotation, int width, int height) {
        return rotation == 0 || rotation == 2 ? height : width;
    }
}
