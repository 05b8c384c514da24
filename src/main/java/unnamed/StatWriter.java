/*
 * Turns a non-empty batch of events into one JSON body with StatUtils, adds the numeric project
 * id, and uploads it. A null or empty list uploads nothing, and so does a null body.
 */
package unnamed;

import com.talratra.guang.statistics.cache.repository.Stat;

import java.util.List;

import org.json.JSONObject;

/**
 * Builds one upload body out of a batch of stored events and hands it to the factory's upload.
 */
public final class StatWriter {
    private final StatDbFactory factory;

    public StatWriter(StatDbFactory factory) {
        this.factory = factory;
    }

    public void write(List<Stat> stats) {
        if (stats == null || stats.isEmpty()) {
            return;
        }
        JSONObject body = StatUtils.buildStatsJson(stats, projectId());
        if (body != null) {
            factory.upload(body);
        }
    }

    private static long projectId() {
        try {
            // Surrounding spaces are trimmed before parsing, so " 42 " gives 42. A missing or
            // non-numeric id such as abc gives 0.
            return SdkSettings.projectId == null ? 0L : Long.parseLong(SdkSettings.projectId.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
