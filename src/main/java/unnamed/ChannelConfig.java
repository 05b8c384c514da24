/*
 * Immutable pair of an id and a visible name; both fields are final and public.
 */
package unnamed;

/**
 * A notification channel: its id and its user-visible name.
 */
public class ChannelConfig {

    public final String id;
    public final String name;

    public ChannelConfig(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
