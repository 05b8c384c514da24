/*
 * Finds the device's local IPv4 address as a text string, choosing the source by the type of the
 * active connection. For a mobile connection it walks the system network interfaces and takes the
 * first non-loopback IPv4 address. For Wi-Fi it reads the int address that WifiManager reports and
 * formats it through intToIpString. Both paths get system services through the context held by
 * AppContextHolder, so that context must be set before any call. Any other connection type, or no
 * connected network, yields null.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkAddressUtils {
    public static String getLocalIpAddress() {
        // The service name is decoded at run time, and the cast throws ClassCastException if the
        // returned service is not a ConnectivityManager.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.getAppContext().getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // getMobileIpAddress checks the active network again on its own, so it can also be
                // called directly.
                return getMobileIpAddress();
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) AppContextHolder.getAppContext().getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
                int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                return intToIpString(ipAddress);
            }
            return null;
        }
        return null;
    }

    // The int holds the address in little-endian byte order
    public static String intToIpString(int ipAddress) {
        // Each byte is masked with 0xFF after shifting, so the sign extension of >> on the top
        // byte cannot leak through. For example, 0x0101A8C0 gives 192, 168, 1 and 1, joined by the
        // decoded separator.
        return (ipAddress & 0xFF) + StringDecoder.decode(new byte[0], new byte[0]) + ((ipAddress >> 8) & 0xFF) + StringDecoder.decode(new byte[0], new byte[0]) + ((ipAddress >> 16) & 0xFF)
                + StringDecoder.decode(new byte[0], new byte[0]) + (ipAddress >> 24 & 0xFF);
    }

    public static String getMobileIpAddress() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.getAppContext().getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            try {
                // The first non-loopback IPv4 address found is returned at once, so the result
                // depends on the order in which the system lists interfaces and addresses. IPv6
                // addresses are skipped.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface networkinterface = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = networkinterface
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                // A failure while listing interfaces is printed and the method falls through to
                // null.
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }
}
