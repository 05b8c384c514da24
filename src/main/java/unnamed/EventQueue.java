/*
 * Keeps a persisted list of TextHolder items in MMKV, stored as one JSON array string with the
 * newest item at index 0. enqueue passes the work to TaskExecutor, so the read, prepend and write
 * cycle runs off the caller's thread. loadItems and saveItems use the same store id and key. The
 * single instance is created on the first getInstance call, through InstanceHolder.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件队列，插入时放到队首
 */
public class EventQueue {

    private static final String storeId = StringDecoder.decode(new byte[]{},new byte[]{});
    private static final String storeKey = StringDecoder.decode(new byte[]{},new byte[]{});

    public static EventQueue getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 入队
     */
    public void enqueue(final TextHolder item) {
        // Returns before the item is stored, so a caller cannot assume it is persisted yet.
        TaskExecutor.getInstance().execute(() -> prependItem(item));
    }

    private static void prependItem(TextHolder item) {
        List<TextHolder> list = loadItems();
        // A missing store, an empty value and unparsable JSON all give null here, so the list
        // restarts with only this item and overwrites what was stored before.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(0, item);
        saveItems(list);
    }

    private static void saveItems(List<TextHolder> list) {
        MMKV mmkv = MmkvProvider.openMmkv(storeId);
        if (mmkv == null) {
            return;
        }
        String raw = JSON.toJSONString(list);
        mmkv.encode(storeKey, raw);
    }

    private static List<TextHolder> loadItems() {
        MMKV mmkv = MmkvProvider.openMmkv(storeId);
        if (mmkv == null) {
            return null;
        }
        try {
            String stored = mmkv.decodeString(storeKey, "");
            if (!TextUtils.isEmpty(stored)) {
                // A parse failure is caught below and ends as a null return.
                return JSON.parseArray(stored, TextHolder.class);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private EventQueue() {
        MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{},new byte[]{}));
    }

    public static class InstanceHolder {

        /**
         * Built when InstanceHolder is first initialized on a get call; JVM class initialization
         * makes it a single instance.
         */
        private static final EventQueue INSTANCE = new EventQueue();

        private InstanceHolder() {
        }

        public static EventQueue get() {
            return INSTANCE;
        }
    }

}
