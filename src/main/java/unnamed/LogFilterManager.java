/*
 * A process-wide singleton holding a set of tags; isFiltered treats a null tag as never filtered.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 日志 TAG 过滤：被过滤的 TAG 不输出日志
 */
public class LogFilterManager {

    private static final LogFilterManager instance = new LogFilterManager();

    /**
     * The copy-on-write set lets isFiltered read from any thread without taking a lock.
     */
    private final Set<String> filteredTags = new CopyOnWriteArraySet<>();

    private LogFilterManager() {
    }

    public static LogFilterManager getInstance() {
        return instance;
    }

    public boolean isFiltered(String tag) {
        return tag != null && filteredTags.contains(tag);
    }
}
