/*
 * Resolves a numeric channel string once and caches it in a static field. It first asks
 * ChannelSource. If that gives nothing, it scans the installed package archive for an entry whose
 * name starts with a decoded prefix, then takes the second field of that name. The result is kept
 * only if it parses as an int, otherwise it becomes an empty string.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {

    /**
     * An empty value is not treated as cached, so a failed lookup is retried on every call.
     */
    public static String channel;

    private static String channelEntry;

    private static final String lookupKey = StringDecoder.decode(new byte[]{}, new byte[]{});


    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        channel = ChannelSource.readChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // The scanned entry name is cached, even when nothing matched, so the archive is read at
        // most once per process.
        if (channelEntry == null) {
            loadChannelEntry(context);
        }
        // A name that splits into fewer than two parts yields an empty channel.
        String[] parts = channelEntry.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        channel = "";
        if (parts.length >= 2) {
            channel = parts[1];
        }
        // A value such as 99999999999 overflows int and is cleared just like a non-numeric one.
        try {
            Integer.parseInt(channel);
        } catch (Exception e) {
            // 渠道号不是纯数字时置空
            channel = "";
        }

        return channel;
    }

    /**
     * Synchronized so concurrent first calls do not scan the archive in parallel. When several
     * entries match, the last one listed wins.
     */
    private static synchronized void loadChannelEntry(Context context) {
        String entryPath = context.getApplicationInfo().sourceDir;
        String prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
        ZipFile zipFile = null;
        Enumeration<? extends ZipEntry> entries;

        try {
            zipFile = new ZipFile(entryPath);
            entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                String nm = ze.getName();
                if (nm.startsWith(prefix)) {
                    channelEntry = nm;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Set to empty in finally, so the split in getChannel never sees null even after an
            // IOException.
            if (channelEntry == null) {
                channelEntry = "";
            }
        }
    }
}
