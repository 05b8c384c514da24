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
    private static final String versionKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static int defaultVersion = StringConstants8.keyRetryCount;
    public static String channel;
    private static String channelEntry;

    private static int readVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(versionKey, defaultVersion);
    }

    // Looks through the APK entries for one whose name carries the channel.
    private static synchronized void scanApkForChannel(Context context) {
        String str = context.getApplicationInfo().sourceDir;
        String decode = StringDecoder.decode(new byte[]{}, new byte[]{});
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(str);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (name.startsWith(decode)) {
                    channelEntry = name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (channelEntry == null) {
                channelEntry = "";
            }
        }
    }

    private static void writeVersion(Context context, int i) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(versionKey, i);
        edit.apply();
    }

    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = ChannelInfo.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            if (channelEntry == null) {
                scanApkForChannel(context);
            }
            String[] split = channelEntry.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            channel = "";
            if (split.length >= 2) {
                channel = split[1];
            }
        }
        try {
            Integer.parseInt(channel);
        } catch (Exception e) {
            if (DebugConfig.isDebug()) {
                channel = MediaStoreProperties.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            }
            if (TextUtils.isEmpty(channel)) {
                channel = String.valueOf(defaultVersion);
            }
        }
        return channel;
    }

    public static void setVersion(Context context, int i) {
        if (i == -1) {
            writeVersion(context, defaultVersion);
        } else {
            writeVersion(context, i);
        }
    }
}
