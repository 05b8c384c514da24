package unnamed;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syvetor.basis.componentprovider.ComponentManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtils {
    private static String deviceId;

    private static int cachedStatusBarHeight = -1;

    public static final int TYPE_WIFI = 1;

    public static final int TYPE_2G = 2;

    public static final int TYPE_3G = 3;

    public static final int TYPE_4G = 4;

    public static final int TYPE_5G = 5;

    public static final int TYPE_SIM_6 = 6;

    private static String cachedText = "";


    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        clipboard.setText(text);
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return manager.getDefaultDisplay().getWidth();

    }

    public static int getDeviceType() {
        int type = TYPE_WIFI;
        if (RomUtils.isManufacturerMatch()) {
            type = TYPE_2G;
        } else {
            if (RomUtils.isEmui()) {
                type = TYPE_3G;
            }
        }
        return type;
    }

    public static String getNetworkTypeName(Context context) {
        String name = "";
        try {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{})));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return name;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                name = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = networkInfo.getSubtype();

                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        name = StringDecoder.decode(new byte[]{}, new byte[]{});
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        name = StringDecoder.decode(new byte[]{}, new byte[]{});
                        break;
                    default:
                        name = StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            } else {
                name = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static CharSequence getClipboardText(Context context) {
        CharSequence text = null;
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            text = cmb.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public static void requestStoragePermission(Activity activity) {
        if (activity == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{}, 0x0);
            }
        }
    }

    /**
     * Get screen size as width and height joined by a separator
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        return width + StringDecoder.decode(new byte[]{}, new byte[]{}) + height;
    }

    // Invokes a static two-string method by reflection, falling back to the default value
    private static String getSystemProperty(String propName, String defaultValue) {
        String property = defaultValue;
        try {
            Class<?> c = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method get = c.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class, String.class);
            property = (String) get.invoke(c, propName, defaultValue);
        } catch (Exception e) {
            property = defaultValue;
        }
        return property;
    }

    /**
     * Sets the view height to the status bar height
     *
     * @param context
     * @param view
     */
    public static void adjustViewHeight(Context context, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int statusHeight = getStatusBarHeight(context);
            if (params != null) {
                params.height = statusHeight;
                view.setLayoutParams(params);
            }
        }
    }

    public static String getSimCountryCode(Context context) {
        String countryCode = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (manager != null) {
                countryCode = manager.getSimCountryIso().toLowerCase();
            }
        } catch (Throwable ignore) {

        }
        if (countryCode == null || countryCode.equals("")) {
            countryCode = Locale.getDefault().getCountry().toLowerCase();
        }

        return countryCode;
    }

    public static String getChannelName(Context context) {
        return ComponentManager.Companion.getInstance().getAppProvider().getChannel();
    }


    public static boolean isWifiConnected(Context context) {
        boolean wifiConnected = false;
        if (context == null) {
            return wifiConnected;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (cm == null) {
                return wifiConnected;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                wifiConnected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiConnected;
    }

    public static boolean isSuspiciousDevice() {
        return RomUtils.isBrandMatchTwo() || RomUtils.isBrandFamilyOne()
                || RomUtils.isSpecialRom() || RomUtils.isEmui()
                || RomUtils.isModelMatchTwo() || RomUtils.isModelMatchOne()
                || RomUtils.isManufacturerMatch();
    }

    /**
     * Status bar height in pixels, resolved by reflection and cached
     */
    public static int getStatusBarHeight(Context context) {
        if (cachedStatusBarHeight != -1) {
            return cachedStatusBarHeight;
        }
        try {
            Class<?> c = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Object instance = c.newInstance();
            Field field = c.getField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int resourceId = Integer.parseInt(field.get(instance).toString());
            cachedStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedStatusBarHeight;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        if (context == null) {
            return connected;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (cm == null) {
                return connected;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                connected = true;
            }
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        }
        return connected;
    }

    public static String getLocaleTag(Context context) {
        Locale locale = Locale.getDefault();
        String localeTag = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (manager != null) {
                localeTag = manager.getSimCountryIso();
                if (localeTag != null && !localeTag.equals("")) {
                    localeTag = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), locale.getLanguage().toLowerCase(), localeTag.toLowerCase());
                }
            }
        } catch (Throwable ignore) {

        }
        if (localeTag == null || localeTag.equals("")) {
            localeTag = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), locale.getLanguage().toLowerCase(), locale.getCountry().toLowerCase());
        }
        return localeTag == null ? StringDecoder.decode(new byte[]{}, new byte[]{}) : localeTag;
    }

    public static int getNavBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (resourceId != 0) {
            resourceId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static String getImei(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !AppPreferences.getInstance().hasKey()) {
            if (deviceId != null) {
                return deviceId;
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (tm == null) {
                return deviceId;
            }
            if (ContextCompat.checkSelfPermission(context, StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                return deviceId;
            }
            deviceId = tm.getDeviceId();

            return deviceId;
        }
        return "";
    }

    // The IMEI where it can be read, else the android id.
    public static String getDeviceId(Context context) {
        String id = getImei(context);
        if (id == null || id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    // Notification small icons keep their colours before Android 5.0; from 5.0 only their alpha is drawn.
    public static boolean useColorIcon() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }


    public static String getTimeZoneName() {
        TimeZone timeZone = TimeZone.getDefault();
        String zoneName = timeZone.getDisplayName(false, TimeZone.SHORT);
        return zoneName;
    }

    public static String getSimOperator2(Context context) {
        String simOperator = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            if (context != null) {
                TelephonyManager mTelephonyManager = null;
                mTelephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));

                simOperator = mTelephonyManager.getSimOperator();
            }
        } catch (Throwable ignore) {

        }
        return simOperator;
    }
}
