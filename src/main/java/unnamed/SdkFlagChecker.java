/*
 * Checks the switch only on Lollipop and later, resolving the class and both method names from
 * strings at call time.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 通过反射读取一个布尔开关
 */
public class SdkFlagChecker {

    /**
     * 反射获取实例后调用其方法, 返回布尔结果, 失败时返回 false
     */
    public static boolean isReflectiveFlagEnabled() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // getDeclaredMethod finds only methods declared on that class itself, not
                // inherited ones, and both lookups take no arguments.
                Method classMethod = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (classMethod != null) {
                    // invoke(null) works only if this method is static; an instance method throws,
                    // and the result becomes false.
                    Object clazzInstance = classMethod.invoke(null);
                    if (clazzInstance != null) {
                        Method fieldMethod = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (fieldMethod != null) {
                            Object flagValue = fieldMethod.invoke(clazzInstance);
                            // A null or non-Boolean result falls through to false.
                            if (flagValue instanceof Boolean) {
                                return (Boolean) flagValue;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Stack traces are printed only in debug builds, so failures are otherwise silent.
            if (DebugConfig.isDebug()) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
