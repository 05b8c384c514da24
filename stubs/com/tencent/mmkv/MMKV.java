/*
 * Stands in for com.tencent.mmkv.MMKV (the MMKV key-value store, served as com.tencent:mmkv 1.2.14).
 * The served AAR loads libmmkv.so, an Android build that neither a Linux JVM nor Robolectric can
 * load (its x86_64 copy needs Android's liblog.so and bionic), so MMKV.initialize fails off-device.
 * This replacement keeps each store as a properties file under <files dir>/mmkv/<id>, written on
 * every change. Only the members the program calls are here.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException ignored) {
            }
        }
    }

    public static String initialize(Context context) {
        String root = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        synchronized (instances) {
            if (!root.equals(rootDir)) {
                instances.clear();
            }
            rootDir = root;
        }
        new File(root).mkdirs();
        return root;
    }

    public static MMKV mmkvWithID(String mmapID) {
        synchronized (instances) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(new File(rootDir, mmapID));
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    private synchronized boolean set(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, String.valueOf(value));
        }
        return save();
    }

    private boolean save() {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, null);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    private synchronized String raw(String key) {
        return values.getProperty(key);
    }

    public boolean encode(String key, String value) {
        return set(key, value);
    }

    public boolean encode(String key, int value) {
        return set(key, value);
    }

    public boolean encode(String key, long value) {
        return set(key, value);
    }

    public boolean encode(String key, boolean value) {
        return set(key, value);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        String v = raw(key);
        return v != null ? v : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(raw(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        try {
            return Long.parseLong(raw(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = raw(key);
        return v != null ? Boolean.parseBoolean(v) : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return decodeString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return decodeInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return decodeLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return decodeBool(key, defaultValue);
    }

    public MMKV putString(String key, String value) {
        encode(key, value);
        return this;
    }

    public MMKV putInt(String key, int value) {
        encode(key, value);
        return this;
    }

    public boolean containsKey(String key) {
        return raw(key) != null;
    }

    public MMKV remove(String key) {
        set(key, null);
        return this;
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }
}
