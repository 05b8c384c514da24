/*
 * Keeps a static table from name to module class, then creates, initialises and stores one
 * instance per class on the first initModules call that succeeds. getModule looks instances up by
 * canonical class name, so a module is found only if it was registered under exactly that name.
 */
package unnamed;

import android.app.Application;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdModuleRegistry {
    private static final Map<String, Class<?>> moduleClasses = new HashMap<>();

    private static final Map<String, AdFunction> moduleInstances = new HashMap<>();
    @Nullable
    public static <T extends AdFunction> T getModule(Class<T> clz) {
        Object instance = moduleInstances.get(clz.getCanonicalName());
        return instance != null ? (T) instance : null;
    }

    public static void registerModule(String name, Class<?> api) {
        moduleClasses.put(name, api);
    }

    public static void initModules(Application app) {

        // Once any instance exists, later calls return at once, so classes registered after that
        // are never created.
        if (!moduleInstances.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, Class<?>>> entries = moduleClasses.entrySet();
        for (Map.Entry<String, Class<?>> entry : entries) {
            String name = entry.getKey();
            Class<?> clz = entry.getValue();
            AdFunction module = null;

            try {
                // Needs an accessible no-arg constructor; on failure a warning is logged and only
                // that module is skipped.
                module = (AdFunction) clz.newInstance();
            } catch (Exception e) {

                LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + clz
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));

            }
            if (module != null) {
                module.init(app);
                moduleInstances.put(name, module);
            }
        }
    }

}
