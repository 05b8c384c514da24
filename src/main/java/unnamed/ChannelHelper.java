/*
 * Works out a channel string for the app and keeps it in a static field, and stores an int in the
 * default shared preferences under a fixed key. getChannel asks ChannelInfo first and, if that
 * gives nothing, scans the installed APK's zip entries once for a name with a given prefix and
 * takes the second piece of that name. A channel that does not parse as an integer is replaced, in
 * debug builds by a property value, otherwise by defaultVersion as text. readVersion and
 * writeVersion share the key, and setVersion maps -1 to the default before writing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelHelper {
    /**
     * Preference key shared by readVersion and writeVersion, so both touch the same stored int.
     */
    private static final String versionKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Besides being the stored default, its decimal text is the last-resort channel in getChannel.
     */
    private static int defaultVersion = StringConstants8.keyRetryCount;
    /**
     * Cache: once it is non-empty, getChannel returns it without any further lookup.
     */
    public static String channel;
    /**
     * Null means the APK has not been scanned yet; after a scan it is the matching entry name, or
     * "" when nothing matched.
     */
    private static String channelEntry;

    private static int readVersion(Context context) {
        // Falls back to defaultVersion when no value has been stored yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(versionKey, defaultVersion);
    }

    // Looks through the APK entries for one whose name carries the channel.
    private static synchronized void scanApkForChannel(Context context) {
        // Path of the installed APK, which is opened as a plain zip archive.
        String apkPath = context.getApplicationInfo().sourceDir;
        String channelPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // An entry containing this marker ends the scan early by throwing, which lands in
                // the catch below; any prefix match found before it is kept.
                if (name.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (name.startsWith(channelPrefix)) {
                    // Later matches overwrite earlier ones, so the last match in enumeration order
                    // wins.
                    channelEntry = name;
                }
            }
        } catch (Exception e) {
            // Failures to open or read the archive are only logged, so the method never throws to
            // getChannel.
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Leaves channelEntry non-null after every scan, so getChannel can split it and will
            // not scan again.
            if (channelEntry == null) {
                channelEntry = "";
            }
        }
    }

    private static void writeVersion(Context context, int version) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(versionKey, version);
        editor.apply();
    }

    public static String getChannel(Context context) {
        // Returns the cached value without any further lookup.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = ChannelInfo.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            if (channelEntry == null) {
                scanApkForChannel(context);
            }
            // An entry that splits into three pieces yields the second one. An empty entry splits
            // into a single piece and leaves channel as "".
            String[] parts = channelEntry.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            channel = "";
            if (parts.length >= 2) {
                channel = parts[1];
            }
        }
        try {
            // Only checks that the text is an integer and discards the parsed value. Empty or
            // non-numeric text, including a value from ChannelInfo, goes to the fallback below.
            Integer.parseInt(channel);
        } catch (Exception e) {
            if (DebugConfig.isDebug()) {
                // In debug builds a configured property may supply the channel. An empty result
                // still falls through to the default.
                channel = MediaStoreProperties.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            }
            if (TextUtils.isEmpty(channel)) {
                channel = String.valueOf(defaultVersion);
            }
        }
        return channel;
    }

    public static void setVersion(Context context, int version) {
        // -1 is a sentinel that resets the stored value to defaultVersion.
        if (version == -1) {
            writeVersion(context, defaultVersion);
        } else {
            writeVersion(context, version);
        }
    }
}
