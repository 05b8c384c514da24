/*
 * Turns the connection type reported by NetworkUtils into a decoded label, one for each listed
 * enum constant.
 */
package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;

public class NetworkTypeHelper {
    public static String getNetworkTypeName(Context context) {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();

        switch (networkType) {
            case NETWORK_ETHERNET:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case NETWORK_WIFI:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case NETWORK_4G:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case NETWORK_3G:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case NETWORK_2G:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case NETWORK_UNKNOWN:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            // NETWORK_NO means no active connection, which is distinct from NETWORK_UNKNOWN, a
            // connection of unrecognised type, so each gets its own label.
            case NETWORK_NO:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            // Any constant not listed above falls to this label, so every network type still
            // yields a result.
            default:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }
}
