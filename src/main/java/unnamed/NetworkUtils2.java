/*
 * Answers two connectivity questions through static helpers that share no state. One asks the
 * system whether the active network is available. The other scans the device's network interfaces
 * for a name equal to either of two strings produced by StringDecoder.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtils2 {
    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        // The service name comes from StringDecoder and the result is cast to ConnectivityManager.
        // A missing context, service or active network each yields false, not an exception.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (cm == null) return false;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) return false;
        return networkInfo.isAvailable();
    }

    /**
     * Whether any network interface carries one of two specific names.
     */
    public static boolean hasMatchingInterface() {
        boolean found = false;
        try {
            // Collections.list copies the enumeration so it can be walked with for-each. Any
            // Throwable raised while listing or reading names is caught below, which leaves found
            // false.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Both names come from StringDecoder and are compared exactly. The first matching
                // interface ends the scan.
                if (networkInterface.getName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || networkInterface.getName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    found = true;
                    break;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();

        }

        return found;
    }
}
