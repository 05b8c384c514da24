/*
 * Calls into an SDK through reflection: classes and methods are looked up at run time by decoded
 * names, so nothing here binds to them at compile time. Each public method catches every exception
 * and prints its stack trace. It then returns null, -1 or nothing, and callers must expect those
 * fallbacks. initSdk and readConfig both get an instance from a static no-argument method before
 * calling an instance method on it. getConfigString and getConfigInt both go through readConfig.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.talratra.guang.base.log.LogConfigE;

import java.lang.reflect.Method;

/**
 * SDK 反射调用工具类
 */
public class AdSdkReflector {

    public static void initSdk(Application application) {
        try {
            Class<?> sdkCls = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method method = sdkCls.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            method.setAccessible(true);
            // The static method is invoked with a null receiver. Its result is the instance that
            // the init method is then called on with the application.
            Object instance = method.invoke(null);
            Method initMethod = sdkCls.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Application.class);
            initMethod.setAccessible(true);
            initMethod.invoke(instance, application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openPage(Activity activity) {
        try {
            Class<?> outerCls = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // This needs a constructor that takes exactly one Activity. The constructor is not
            // made accessible, so it must already be reachable from this class.
            Object outerObj = outerCls.getDeclaredConstructor(Activity.class).newInstance(activity);
            Method method = outerCls.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            method.setAccessible(true);
            method.invoke(outerObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LogConfigE[] getLogConfigs() {
        try {
            Class<?> sdkCls = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method method = sdkCls.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            method.setAccessible(true);
            // If the method returns anything other than a LogConfigE array, the cast throws. That
            // exception lands in the catch, and the method returns null.
            return (LogConfigE[]) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getConfigString() {
        return readConfig(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
    }

    public static int getConfigInt() {
        try {
            // A missing value and a non-numeric one both end at -1. For example, "42" parses to
            // 42, while "abc" throws NumberFormatException, which is caught.
            String value = readConfig(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (value != null) {
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static String readConfig(String key, String subKey) {
        try {
            Class<?> sdkCls = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // This lookup is not made accessible before it is invoked, unlike the later method. It
            // must therefore already be callable from here.
            Method getInstance = sdkCls.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Object instance = getInstance.invoke(null);
            Method method = sdkCls.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class, String.class);
            method.setAccessible(true);
            return (String) method.invoke(instance, key, subKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
