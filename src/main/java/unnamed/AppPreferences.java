/*
 * Keeps app settings in four places: a HashMap held by the singleton, an MMKV store opened by one
 * decoded store id, a PrefsStore settings file on the application, and MediaStoreProperties for
 * the level. Each accessor reopens its backend on every call and reads or writes one key. Instance
 * methods go through getInstance, while the counter and bucket helpers are static and need no
 * instance. Privacy state is resolved from a component provider first and stored flags second, and
 * setPrivacyEnabled posts a PrivacyEvent after its write when isFlagSet is true.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.tencent.mmkv.MMKV;

import java.util.Date;
import java.util.HashMap;

public class AppPreferences {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile AppPreferences instance;

    /**
     * Every MMKV accessor in this class opens the store under this id, so the counter and the MMKV
     * string, text and boolean values share one store.
     */
    private static final String storeId = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String intKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * incrementCounter and getCounter keep a long under this key.
     */
    private static final String counterKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Both keys index only memoryCache and are never written to a persistent store.
     */
    private final String boolKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final String mapBoolKey = StringDecoder.decode(new byte[]{}, new byte[]{});


    /**
     * Holds boxed Boolean and Integer values for the life of the process; the getters cast them
     * back on read, and nothing here survives a restart.
     */
    private HashMap<String, Object> memoryCache = new HashMap<>();


    // True when the last character of the device id has an even character code.
    public static boolean isEvenBucket(Context context) {
        // Integer.valueOf receives the char widened to int, so an id ending in '4' gives 52 and
        // returns true, and one ending in '7' gives 55 and returns false. A null or empty id
        // returns false before charAt can run.
        String id = DeviceUtils.getDeviceId(context);
        return !TextUtils.isEmpty(id) && Integer.valueOf(id.charAt(id.length() - 1)).intValue() % 2 == 0;
    }

    public static AppPreferences getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    public boolean getBoolCache() {
        // Returns false until setBoolCache has stored a value; the cast unboxes the stored
        // Boolean.
        if (memoryCache.containsKey(boolKey)) {
            return (boolean) memoryCache.get(boolKey);
        }
        return false;
    }

    public void setBoolCache(boolean result) {
        memoryCache.put(boolKey, result);
    }


    public static void incrementCounter() {
        MMKV mmkv = MmkvProvider.openMmkv(storeId);
        if (mmkv != null) {
            // The value is read through getCounter, so a counter that was never written starts at
            // 0 and this writes 1; a stored 4 becomes 5. If the store cannot be opened, nothing is
            // written.
            long value = getCounter();
            value++;

            mmkv.encode(counterKey, value);
        }
    }

    public static long getCounter() {
        MMKV mmkv = MmkvProvider.openMmkv(storeId);
        if (mmkv != null) {
            // Returns 0 both when the key was never written and when openMmkv gives null.
            return mmkv.decodeLong(counterKey, 0);
        }
        return 0;
    }

    public boolean getCachedBoolean() {
        // Defaults to true when the key is absent, the opposite of getBoolCache's false.
        return memoryCache.containsKey(mapBoolKey) ? (boolean) memoryCache.get(mapBoolKey) : true;
    }

    public void setCachedInt(int value) {
        // getCachedInt reads this back, where -1 means nothing was set.
        memoryCache.put(intKey, value);
    }

    public int getIntPref() {
        return PrefsStore.openSettings(AppUtils3.getApplication()).getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    public boolean isFlagSet() {
        String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        // isPrivacyAgreed and setPrivacyEnabled both branch on this stored flag, which defaults to
        // false.
        boolean result = PrefsStore.openSettings(AppUtils3.getApplication()).getBoolean(key, false);
        return result;
    }


    public boolean isOptOut() {
        boolean defaultValue = false;
        boolean value = PrefsStore.openSettings(AppUtils3.getApplication()).getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), defaultValue);
        return value;
    }

    public String getMmkvValue() {
        // The opened store is used without the null check the counter methods make; MMKV's
        // decodeString returns null when the key is absent.
        String result = MmkvProvider.openMmkv(storeId).decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return result;
    }

    public void setMmkvValue(String value) {
        MmkvProvider.openMmkv(storeId).encode(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public boolean hasKey() {
        // Tests presence, not value, so a stored false still counts; canShowAds relies on this.
        return PrefsStore.openSettings(AppUtils3.getApplication()).contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    // Expired when either date is missing or more than 55 days lie between them.
    public boolean isDateExpired() {
        String lastDate = PrefsStore.openSettings(AppUtils3.getApplication()).getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // An empty stored date makes the result true at once. With both dates present, a gap of 56
        // days counts as expired and a gap of exactly 55 does not.
        String nowDate = DateFormatUtil.formatDate(new Date());
        return TextUtils.isEmpty(lastDate) || TextUtils.isEmpty(nowDate) ||
                DateFormatUtil.daysBetween(nowDate, lastDate) > 55;
    }

    public boolean isRecordedFlag() {
        String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        boolean result = PrefsStore.openSettings(AppUtils3.getApplication()).getBoolean(key, false);
        return result;
    }

    // The component's value takes precedence over the stored one.
    public boolean isPrivacyAgreed() {
        // A non-null provider value wins outright, whatever the stored flags hold.
        Boolean isAgreed = ComponentManager.Companion.getInstance().getAppProvider().getPrivacyAgreed();
        if (null!=isAgreed){
            return isAgreed;
        }
        // The stored agreement is read only when isFlagSet is true, with a default of true;
        // otherwise the result is false.
        if (isFlagSet()){
            boolean agreed = PrefsStore.openSettings(AppUtils3.getApplication()).getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String logText = StringDecoder.decode(new byte[]{}, new byte[]{}) + agreed;

            return agreed;
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        return false;
    }

    public boolean isEnabledFlag() {
        String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        boolean result = PrefsStore.openSettings(AppUtils3.getApplication()).getBoolean(key, false);
        return result;
    }


    public String getMmkvString() {
        return MmkvProvider.openMmkv(storeId).decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void setMmkvString(String value) {
        MmkvProvider.openMmkv(storeId).encode(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public boolean getMmkvBoolean() {
        // Uses MMKV's SharedPreferences-style getBoolean, defaulting to false.
        return MmkvProvider.openMmkv(storeId).getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    public void setIntPref(int daysUntil) {
        // Each PrefsStore setter of this form calls commit2 right after its single put.
        PrefsStore prefStore = PrefsStore.openSettings(AppUtils3.getApplication());
        prefStore.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), daysUntil);
        prefStore.commit2();
    }

    public int getCachedInt() {
        // Returns -1 when the key is missing, when its value is null, or when the cast fails
        // because a non-Integer was stored; after setCachedInt(3) it returns 3.
        if (memoryCache.containsKey(intKey)) {
            Object value = memoryCache.get(intKey);
            if (value != null) {
                int intValue = -1;
                try {
                    intValue = (int) value;
                } catch (Exception e) {
                }
                return intValue;
            }
        }
        return -1;
    }

    public void setPrefString(String value) {
        PrefsStore prefStore = PrefsStore.openSettings(AppUtils3.getApplication());
        prefStore.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        prefStore.commit2();
    }

    public void setValue(String formatDateStr) {
        // Unlike the other PrefsStore setters, no commit2 follows this put.
        PrefsStore.openSettings(AppUtils3.getApplication()).putString(StringDecoder.decode(new byte[]{}, new byte[]{}), formatDateStr);
    }

    public void initDefaultValue() {
        PrefsStore prefs = PrefsStore.openSettings(AppUtils3.getApplication());
        // Writes a decoded default when nothing is stored, replaces one specific decoded value
        // with another, and leaves any other stored value as it is; each write is followed by
        // commit2.
        String storedValue = prefs.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        if (TextUtils.isEmpty(storedValue)) {
            prefs.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            prefs.commit2();
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(storedValue)) {
            prefs.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            prefs.commit2();
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    public void setMmkvBoolean(boolean result) {
        MmkvProvider.openMmkv(storeId).encode(StringDecoder.decode(new byte[]{}, new byte[]{}), result);
    }

    public boolean isUnsupportedFlag() {

        // Returns false without reading any store.
        return false;
    }

    public void setStringPref(String analyticAddCtype) {
        PrefsStore prefStore = PrefsStore.openSettings(AppUtils3.getApplication());
        prefStore.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), analyticAddCtype);
        prefStore.commit2();
    }

    public boolean isPrefTrue() {
        boolean defaultValue = true;
        // An absent key reads as true.
        boolean value = PrefsStore.openSettings(AppUtils3.getApplication()).getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), defaultValue);
        return value;
    }


    public void setMmkvText(String edContent) {
        MmkvProvider.openMmkv(storeId).encode(StringDecoder.decode(new byte[]{}, new byte[]{}), edContent);
    }

    public String getMmkvText() {
        return MmkvProvider.openMmkv(storeId).decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }


    public void setBoolPref(boolean value) {
        PrefsStore prefStore = PrefsStore.openSettings(AppUtils3.getApplication());
        prefStore.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        prefStore.commit2();
    }

    public String getStoredText() {
        // An absent key reads as an empty string.
        return PrefsStore.openSettings(AppUtils3.getApplication()).getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }

    public void saveFlag(boolean value) {
        PrefsStore prefStore = PrefsStore.openSettings(AppUtils3.getApplication());
        prefStore.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        prefStore.commit2();
    }

    public void setEnabled(boolean enabled) {
        PrefsStore prefStore = PrefsStore.openSettings(AppUtils3.getApplication());
        prefStore.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), enabled);
        prefStore.commit2();
    }

    public void setFlag(boolean value) {
        PrefsStore prefStore = PrefsStore.openSettings(AppUtils3.getApplication());
        prefStore.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        prefStore.commit2();
    }

    public String getStatisticsValue() {
        return PrefsStore.openSettings(AppUtils3.getApplication()).getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }

    public boolean getChannelValue() {
        // An absent key reads as true.
        return PrefsStore.openSettings(AppUtils3.getApplication()).getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    // A stored level of 0 falls back to the default level.
    public int getLevel() {
        // parseInt throws NumberFormatException when the returned text is not an integer. A stored
        // "3" gives 3, and "0" gives AppConstants.DEFAULT_LEVEL.
        int level = Integer.parseInt(MediaStoreProperties.getInstance()
                .getValue(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{})));
        return level == 0 ? AppConstants.DEFAULT_LEVEL : level;
    }

    public void setLevel(int level) {

        // Storing 0 here makes getLevel return the default level.
        MediaStoreProperties.getInstance().putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(level));
    }

    public void enableFlag() {
        PrefsStore prefStore = PrefsStore.openSettings(AppUtils3.getApplication());
        prefStore.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        prefStore.commit2();
    }

    public void setPrivacyEnabled(boolean enabled) {
        PrefsStore prefStore = PrefsStore.openSettings(AppUtils3.getApplication());
        prefStore.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), enabled);
        prefStore.commit2();

        // The event is posted after the write and commit2, and only while isFlagSet is true.
        if(isFlagSet()){
            EventDispatcher.getDefault().post(new PrivacyEvent(enabled));
        }
    }

    public boolean isNotifyStateChanged() {
        String value = PrefsStore.openSettings(AppUtils3.getApplication()).getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // Returns false only when the stored string equals this decoded value; anything else,
        // including the empty default, returns true.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(value)) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return false;
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        return true;
    }

    @Nullable
    public String getStringPref() {
        // A null default is why the result is marked @Nullable.
        return PrefsStore.openSettings(AppUtils3.getApplication()).getString(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
    }

    public void setLongPref(long currentTimeMillis) {
        PrefsStore prefStore = PrefsStore.openSettings(AppUtils3.getApplication());
        prefStore.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), currentTimeMillis);
        prefStore.commit2();
    }

    public long getLongPref() {
        // Reads 0 when nothing was stored.
        return PrefsStore.openSettings(AppUtils3.getApplication()).getLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    public boolean canShowAds() {
        // True only when the key checked by hasKey exists and isPrivacyAgreed returns false.
        return getInstance().hasKey() && !getInstance().isPrivacyAgreed();
    }

    public boolean isLoggedIn() {
        // Uses a literal key, unlike the decoded keys above, with a default of false.
        return PrefsStore.openSettings(AppUtils3.getApplication()).getBoolean("logged_in", false);
    }

    public boolean isNotifyEnabled() {
        // An absent key reads as true.
        return PrefsStore.openSettings(AppUtils3.getApplication()).getBoolean("notify_enabled", true);
    }

    public boolean isValueSet() {
        // An absent key reads as false.
        return PrefsStore.openSettings(AppUtils3.getApplication()).getBoolean("value_set", false);
    }

    // The first call records the activation time; later calls return it.
    public long getActivationTime() {
        PrefsStore prefStore = PrefsStore.openSettings(AppUtils3.getApplication());
        // 0 serves as the unset marker, so a stored 0 is overwritten with the current time.
        long time = prefStore.getLong("activation_time", 0);
        if (time == 0) {
            time = System.currentTimeMillis();
            prefStore.putLong("activation_time", time);
            prefStore.commit2();
        }
        return time;
    }

    public String getUserId() {
        // An absent user id reads as an empty string.
        return PrefsStore.openSettings(AppUtils3.getApplication()).getString("user_id", "");
    }

    // Cached device id, read from the device on first use.
    public String getDeviceId() {
        PrefsStore prefStore = PrefsStore.openSettings(AppUtils3.getApplication());
        String deviceId = prefStore.getString("device_id", "");
        // When DeviceUtils returns an empty id, nothing is cached and the next call asks again.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils.getDeviceId(AppUtils3.getApplication());
            if (!TextUtils.isEmpty(deviceId)) {
                prefStore.putString("device_id", deviceId);
                prefStore.commit2();
            }
        }
        return deviceId;
    }

    // Cached android id, read from the system settings on first use.
    public String getAndroidId() {
        PrefsStore prefStore = PrefsStore.openSettings(AppUtils3.getApplication());
        String androidId = prefStore.getString("android_id", "");
        if (TextUtils.isEmpty(androidId)) {
            // Settings.Secure.getString can return null; a null or empty id is returned as is and
            // not cached, so a later call retries.
            androidId = Settings.Secure.getString(AppUtils3.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                prefStore.putString("android_id", androidId);
                prefStore.commit2();
            }
        }
        return androidId;
    }

}
