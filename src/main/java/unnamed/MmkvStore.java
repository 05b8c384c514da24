/*
 * Reads, writes and removes string values in one named MMKV store, taking the key and value from
 * fields of a JSON object. Each method puts a fixed decoded prefix before the key. Reads fall back
 * to a preference session when MMKV gives back the default.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

public class MmkvStore {

    private static final String storeName = StringDecoder.decode(new byte[]{ },

            new byte[]{ });


    public static String getValue(JSONObject jsonObject) {
        // optString yields an empty string for an absent field, so the prefix alone is then used
        // as the key.
        String key = jsonObject.optString(StringDecoder.decode(new byte[]{},

                new byte[]{ }));

        String defVal = jsonObject.optString(StringDecoder.decode(new byte[]{},

                new byte[]{ }), "");

        MMKV mmkv = MmkvProvider.
                openMmkv(storeName);

        String val = "";
        if (mmkv != null) {
            val = mmkv.decodeString(StringDecoder.decode(new byte[]{},

                    new byte[]{ }) + key, defVal);
        }

        // A stored value equal to defVal cannot be told apart from a miss, so it also goes to the
        // preference store.
        if (defVal.equals(val)) {
            // Nothing stored in MMKV: fall back to the older preference store
            return PrefsStore.openSession(AppUtils3.getApplication())
                    .getString(StringDecoder.decode(new byte[]{},

                    new byte[]{ }) + key, defVal);
        }
        return val;
    }

    /**
     * Returns MMKV's encode result, or false when the store cannot be opened.
     */
    public static boolean putValue(JSONObject jsonObject) {
        String key = jsonObject.optString(StringDecoder.decode(new byte[]{  },

                new byte[]{ }));
        String value = jsonObject.optString(StringDecoder.decode(new byte[]{  },

                new byte[]{ }));

        MMKV mmkv = MmkvProvider.openMmkv(storeName);

        if (mmkv != null) {
            return mmkv.encode(StringDecoder.decode(new byte[]{  },

                    new byte[]{ }) + key, value);
        }
        return false;
    }

    public static void removeValue(JSONObject jsonObject) {
        String key = jsonObject.optString(StringDecoder.decode(new byte[]{  },

                new byte[]{ }));

        MMKV mmkv = MmkvProvider.openMmkv(storeName);

        // If the store cannot be opened, nothing is removed and the caller is not told.
        if (mmkv != null) {
            mmkv.remove(StringDecoder.decode(new byte[]{  },

                    new byte[]{ }) + key);
        }
    }
}
