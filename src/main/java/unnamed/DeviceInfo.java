/*
 * Static helpers that read device, network, locale and app facts from Android system services,
 * package data and network interfaces, each returning a plain value and turning most failures into
 * a default. Most lookups fetch a system service by a name produced by DeviceDesignator.decode and
 * cast it, so each decoded name must match the service type the cast expects. getMacAddress builds
 * on getLocalIpAddress. Three private static fields hold process-wide state: the channel set once
 * through setAppChannel and a cached large-screen answer. Null or missing data yields "", null, 0
 * or false depending on the method.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo {

    /**
     * Evaluated once when the class loads, from the running platform's API level.
     */
    public static final boolean isKitKatOrAbove = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);

    public static String getNetworkType(Context context) {
        String strNetworkType = "";
        try {
            // The decoded service name must resolve to the connectivity service; a wrong name
            // fails the cast or gives null, the resulting exception is caught, and the method
            // returns "".
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(DeviceDesignator.decode(new byte[]{}, new byte[]{}));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, "" is returned before any classification.
            if (networkInfo == null) {
                return "";
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = DeviceDesignator.decode(new byte[]{}, new byte[]{});
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile connections are grouped by radio subtype: the 2G-era subtypes share one
                // label, the EVDO, HSPA-family, eHRPD and UMTS subtypes share another, LTE has its
                // own, and any other subtype, including newer ones, falls to the default label.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        strNetworkType = DeviceDesignator.decode(new byte[]{}, new byte[]{});
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        strNetworkType = DeviceDesignator.decode(new byte[]{}, new byte[]{});
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = DeviceDesignator.decode(new byte[]{}, new byte[]{});
                        break;
                    default:
                        strNetworkType = DeviceDesignator.decode(new byte[]{}, new byte[]{});
                        break;
                }
            } else {
                // Any active network that is neither Wi-Fi nor mobile, such as Ethernet, gets one
                // shared label.
                strNetworkType = DeviceDesignator.decode(new byte[]{}, new byte[]{});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strNetworkType;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(DeviceDesignator.decode(new byte[]{}, new byte[]{}))).getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Joins the pixel sizes with a decoded separator, e.g. width 1080 and height 1920 give
        // "1080", then the separator, then "1920".
        return width+ DeviceDesignator.decode(new byte[]{}, new byte[]{})+height;
    }

    public static InetAddress getLocalIpAddress() {
        InetAddress address = null;

        try {
            Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();

            // Walks every interface and every address in order and keeps the first one that is not
            // loopback and whose host string does not contain the decoded marker. It returns null
            // if none qualifies or if reading the interfaces throws.
            while (networkInterfaces.hasMoreElements()) {
                Enumeration inetAddresses = ((NetworkInterface)networkInterfaces.nextElement()).getInetAddresses();

                while (inetAddresses.hasMoreElements()) {
                    address = (InetAddress)inetAddresses.nextElement();
                    if (!address.isLoopbackAddress() && address.getHostAddress().indexOf(DeviceDesignator.decode(new byte[]{}, new byte[]{})) == -1) {
                        break;
                    }

                    // Clearing the rejected candidate matters: if the inner loop ends without a
                    // match, address is null, so the outer check goes on to the next interface
                    // instead of returning the last rejected address.
                    address = null;
                }

                if (address != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return address;
    }

    public static String getDeviceId2(Context context) {
        String deviceId = null;
        try {
            // Reading the device ID needs the phone-state permission; without it the
            // SecurityException is caught and null is returned.
            deviceId = ((TelephonyManager) context.getSystemService(DeviceDesignator.decode(new byte[]{}, new byte[]{}))).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return deviceId;
    }


    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        // A null context returns false without touching any service.
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(DeviceDesignator.decode(new byte[]{}, new byte[]{}));
                if (mConnectivityManager != null) {
                    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                    if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                        isConnected = true;
                    }
                }
            } catch (NoSuchFieldError e) {
                e.printStackTrace();
            }
        }
        return isConnected;
    }

    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getMacAddress() {
        String strMacAddr = null;
        try {
            InetAddress ip = getLocalIpAddress();
            // A null ip, an address with no matching interface, or an interface without a hardware
            // address each raise an exception here; the empty catch then leaves the result null.
            byte[] hardwareAddress = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < hardwareAddress.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                // Masking with 0xFF turns the signed byte into 0..255, and one-digit hex is
                // zero-padded. For example, bytes 10 and -1 become "0a" and "ff", so the result
                // reads "0A:FF" after uppercasing.
                String hexByte = Integer.toHexString(hardwareAddress[i] & 0xFF);
                buffer.append(hexByte.length() == 1 ? "0" + hexByte : hexByte);
            }
            strMacAddr = buffer.toString().toUpperCase();
        } catch (Exception ignored) {
        }
        return strMacAddr;
    }

    public static boolean isWifiConnected(Context context) {
        boolean isWifiConnected = false;
        if (context != null) {
            try {
                ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(DeviceDesignator.decode(new byte[]{}, new byte[]{}));
                if (connectManager != null) {
                    NetworkInfo activeNetInfo = connectManager.getActiveNetworkInfo();
                    // Only a connected network of the Wi-Fi type counts; a connected mobile
                    // network returns false.
                    if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        isWifiConnected = true;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return isWifiConnected;
    }

    public static String getAndroidId(Context context) {
        String androidId = null;
        if (context != null) {
            // The secure-settings key comes from the decoded string; a null context returns null.
            androidId = Settings.Secure.getString(context.getContentResolver(), DeviceDesignator.decode(new byte[]{}, new byte[]{}));
        }
        return androidId;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getCountryCode(Context context) {
        String countryCode = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(DeviceDesignator.decode(new byte[]{}, new byte[]{}));
            if (tm != null) {
                countryCode = tm.getSimCountryIso();
            }
        } catch (Throwable e) {
        }
        // An empty or missing SIM country, including any Throwable from the lookup, falls back to
        // the default locale's country in lower case. That country can itself be empty.
        if (countryCode == null || countryCode.equals("")) {
            countryCode = Locale.getDefault().getCountry().toLowerCase();
        }
        return countryCode;
    }

    private static String appChannel;

    /**
     * Write-once: the first non-empty value sticks and later calls are ignored. Passing null or ""
     * leaves the field empty, so a later call can still set it.
     */
    public static void setAppChannel(String channelCome) {
        if (TextUtils.isEmpty(appChannel)) {
            appChannel = channelCome;
        }
    }

    private static boolean largeScreenChecked;
    private static boolean largeScreen;


    /**
     * The first call computes and caches the answer. Later calls return it without reading the
     * given context, so a configuration change after the first call is not reflected.
     */
    public static boolean isLargeScreen(Context context) {
        if (largeScreenChecked) {
            return largeScreen;
        }
        largeScreenChecked = true;
        largeScreen = hasLargeScreenLayout(context);
        return largeScreen;
    }

    public static String getLocale(Context context) {
        Locale locale = Locale.getDefault();
        String localeTag = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(DeviceDesignator.decode(new byte[]{}, new byte[]{}));
            if (tm != null) {
                localeTag = tm.getSimCountryIso();
                if (localeTag != null && !localeTag.equals("")) {
                    // With a SIM country present, formats the default language and the SIM
                    // country, both lower-cased, into the decoded pattern. For example, language
                    // "en" and SIM "US" supply "en" and "us".
                    localeTag = String.format(DeviceDesignator.decode(new byte[]{}, new byte[]{}), locale.getLanguage().toLowerCase(), localeTag.toLowerCase());
                }
            }
        } catch (Throwable th) {
        }
        if (localeTag == null || localeTag.equals("")) {
            // Without a usable SIM country, the same pattern is filled from the default locale's
            // language and country.
            localeTag = String.format(DeviceDesignator.decode(new byte[]{}, new byte[]{}), locale.getLanguage().toLowerCase(), locale.getCountry().toLowerCase());

        }
        if (localeTag == null) {
            localeTag = DeviceDesignator.decode(new byte[]{}, new byte[]{});
        }
        return localeTag;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The context argument is not used; an unset or empty channel comes back as "".
     */
    public static String getAppChannel(Context context) {
        if (TextUtils.isEmpty(appChannel)) {
            return "";
        }
        String channelTemp = appChannel;
        return channelTemp;
    }

    public static String getPhoneNumber(Context context) {
        String telGetphone = "";
        if (context != null) {
            // There is no exception handling here, so a missing permission or a failed service
            // cast reaches the caller; a null context returns "".
            telGetphone = ((TelephonyManager) context.getSystemService(DeviceDesignator.decode(new byte[]{}, new byte[]{}))).getLine1Number();
        }
        return telGetphone;
    }

    public static String getSimOperator3(Context context) {
        // The decoded default is kept when the context is null or the lookup throws. Otherwise
        // getSimOperator's result, possibly empty, replaces it.
        String simOperator = DeviceDesignator.decode(new byte[]{}, new byte[]{});
        if (context != null) {
            try {
                simOperator = ((TelephonyManager) context.getSystemService(DeviceDesignator.decode(new byte[]{}, new byte[]{}))).getSimOperator();
            } catch (Throwable e) {
            }
        }
        return simOperator;
    }

    private static boolean hasLargeScreenLayout(Context context) {
        // Masks the size bits of screenLayout (the low four bits) and accepts LARGE (3) and XLARGE
        // (4), so a normal-size value of 2 returns false.
        return (context.getResources().getConfiguration().screenLayout & 15) >= 3;
    }
}
