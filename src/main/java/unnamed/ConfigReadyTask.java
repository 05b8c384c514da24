/*
 * Wraps the applied config for bus subscribers; getConfig returns null when no config came.
 */
package unnamed;

/**
 * Posted on the event bus once ConfigManager has applied a global ad config (null when none came).
 */
public class ConfigReadyTask {

    private final AdConfig4 config;

    public ConfigReadyTask(AdConfig4 config) {
        this.config = config;
    }

    public AdConfig4 getConfig() {
        return config;
    }
}
