/*
 * Forwards to ChannelInfo, so both return the same channel value.
 */
package unnamed;

import android.content.Context;

/** 宿主给出的渠道号（见 {@link ChannelInfo}） */
public class ChannelSource {

    private ChannelSource() {
    }

    public static String readChannel(Context context) {
        return ChannelInfo.getChannel(context);
    }
}
