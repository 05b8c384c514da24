/*
 * Reads the channel straight from SdkCore's custom channel on every call.
 */
package unnamed;

import android.content.Context;

/** 宿主交给 SDK 的渠道号（没有时为 null，由 APK 的渠道文件给出） */
public class ChannelInfo {

    private ChannelInfo() {
    }

    public static String getChannel(Context context) {
        return SdkCore.getCustomChannel();
    }
}
