/*
 * Lazily created singleton that loads a properties file once in its constructor and serves reads
 * from memory. Every putValue rewrites the whole file. getValue and putValue share the instance
 * lock, so a write and its save never interleave with a read.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 调试用的键值覆盖项，保存为应用外部文件目录（不可用时为内部文件目录）下的 properties 文件
 */
public class MediaStoreProperties {

    private static final String FILE_NAME = "debug_overrides.properties";

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully built instance.
     */
    private static volatile MediaStoreProperties instance;

    private final File file;
    private final Properties properties = new Properties();

    private MediaStoreProperties(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        file = new File(dir, FILE_NAME);
        // If the file is missing, the properties simply stay empty. A read failure is only printed
        // and keeps whatever had been read by then.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static MediaStoreProperties getInstance() {
        if (instance == null) {
            synchronized (MediaStoreProperties.class) {
                if (instance == null) {
                    instance = new MediaStoreProperties(AppUtils3.getApplication());
                }
            }
        }
        return instance;
    }

    public synchronized String getValue(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public synchronized void putValue(String key, String value) {
        // A null value deletes the key, because Properties cannot hold null values.
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        // Recreates the directory in case it was removed after construction. A write failure is
        // only printed, so the change stays in memory even when the file is not updated.
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
