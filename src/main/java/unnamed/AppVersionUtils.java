/*
 * Reads this app's versionName once and parses numeric parts from it, each part cached in its own
 * static field on first use. Unparsed numbers hold -1. A version name with too few parts therefore
 * keeps its -1 and is split again on every call. getFullVersion joins the major and minor numbers
 * around a decoded separator.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionUtils {
    private static String versionName;
    private static int majorVersion = -1;
    private static int minorVersion = -1;
    private static int patchVersion = -1;
    private static String fullVersion;

    public static String getVersionName(Context context) {
        // A null result is not cached, so a failed lookup is tried again on the next call;
        // meanwhile callers get "".
        if (versionName == null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName == null ? "" : versionName;
    }

    public static String getFullVersion(Context context) {
        // After the first call the value is never empty, because an int is always concatenated
        // into it, even -1. It is computed once: for example major 3 and minor 12 give "3" +
        // separator + "12".
        if (fullVersion == null || fullVersion.equals("")) {
            fullVersion = getMajorVersion(context) + StringDecoder.decode(new byte[]{}, new byte[]{}) + getMinorVersion(context);
        }
        return fullVersion;
    }

    private static int getMajorVersion(Context context) {
        if (majorVersion == -1) {
            // String.split takes a regular expression. An empty version name splits into [""] and
            // parseInt throws NumberFormatException, which reaches the caller. A non-numeric first
            // part does the same.
            String[] versionAry = getVersionName(context).split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (versionAry.length != 0) {
                majorVersion = Integer.parseInt(versionAry[0]);
            }
        }
        return majorVersion;
    }

    public static int getPatchVersion(Context context) {
        if (patchVersion == -1) {
            String[] versionAry = getVersionName(context).split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A name with fewer than three parts leaves patchVersion at -1.
            if (versionAry.length >= 3) {
                patchVersion = Integer.parseInt(versionAry[2]);
            }
        }
        return patchVersion;
    }

    private static int getMinorVersion(Context context) {
        if (minorVersion == -1) {
            String[] versionAry = getVersionName(context).split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A name with only one part leaves minorVersion at -1.
            if (versionAry.length >= 2) {
                minorVersion = Integer.parseInt(versionAry[1]);
            }
        }
        return minorVersion;
    }
}
