/*
 * A process-wide map from action key to the last int recorded for it.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last value recorded for each action key (e.g. the size of the last sorted ad list).
 */
public class ActionFlags {

    public static final String AD_LIST_SIZE = "ad_list_size";

    private static final ActionFlags INSTANCE = new ActionFlags();

    /**
     * A concurrent map lets records from several threads go in without locking. Recording a key
     * again overwrites its old value.
     */
    private final Map<String, Integer> values = new ConcurrentHashMap<>();

    public static ActionFlags getInstance() {
        return INSTANCE;
    }

    public void record(String key, int value) {
        values.put(key, value);
    }
}
