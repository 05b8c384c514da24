/*
 * Plain holder of server settings in public fields; isEnabled reads only enabled, not
 * secondaryEnabled or restricted.
 */
package unnamed;

import java.util.List;

/** Settings the server hands to the SDK (see {@link ConfigParser#parseSettings}). */
public class CoreSettings {
    public String name;
    /**
     * Defaults to false when nothing sets it, so isEnabled is also false then.
     */
    public boolean enabled;
    public int type;
    public int version;
    public LimitConfig limitConfig;
    public boolean restricted;
    public String payload;
    public boolean secondaryEnabled;
    public List<String> items;
    public long interval;
    /** The locally configured answer of a server-state check. */
    public boolean value;

    public boolean isEnabled() {
        return enabled;
    }
}
