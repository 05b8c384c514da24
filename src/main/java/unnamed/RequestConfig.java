/*
 * Mutable parameter bag passed whole into a waterfall level: the builder fills it through setters
 * and the level reads the fields back. It holds references only and checks nothing, so an unset
 * object reads null, an unset int 0 and an unset flag false. Tracker is likewise held by
 * reference, so every config given the same Tracker sees its later updates.
 */
package unnamed;

import android.content.Context;

/**
 * What a waterfall level is built from ({@link AdWaterfall#AdWaterfall(RequestConfig)}): the load
 * controller, the request's session key, the level's priority, the position, the listener and the
 * request params, and the strategy's settings.
 */
public class RequestConfig {

    /**
     * The controller is held by reference; nothing here manages its lifetime.
     */
    private AdLoadController session;
    /** the request's session key */
    private String token;
    /** the level (priority) of the waterfall, or the cache mode of a single cached loader */
    private int size;
    /** the position id */
    private String host;
    /** the position's config key (the id it was asked under) */
    private String title;
    /**
     * Despite its name, error holds the AdListener for the load, and getError returns it.
     */
    private AdListener error;
    /**
     * body holds the AdRequestParams object, not a string.
     */
    private AdRequestParams body;
    /**
     * Whichever Context the builder passes stays referenced for as long as this object is.
     */
    private Context context;
    /** the position type */
    private int index;
    private Tracker stats;
    /** how many ads the level should fill */
    private int offset;
    /**
     * enabled, active, url and count are only stored and returned here; both flags start false,
     * url null and count 0.
     */
    private boolean enabled;
    private boolean active;
    private String url;
    private int count;
    /** the strategy id */
    private String label;

    public AdLoadController getSession() {
        return session;
    }

    public void setSession(AdLoadController session) {
        this.session = session;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AdListener getError() {
        return error;
    }

    public void setError(AdListener error) {
        this.error = error;
    }

    public AdRequestParams getBody() {
        return body;
    }

    public void setBody(AdRequestParams body) {
        this.body = body;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Tracker getStats() {
        return stats;
    }

    public void setStats(Tracker stats) {
        this.stats = stats;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The request's shared statistics: the position it was asked under and when it started.
     */
    public static class Tracker {
        /**
         * item refers to a TextHolder and is null until setItem runs.
         */
        private TextHolder item;
        /**
         * A long starting at 0, so a Tracker whose start was never set reads 0 rather than a time.
         */
        private long timestamp;

        public TextHolder getItem() {
            return item;
        }

        public void setItem(TextHolder item) {
            this.item = item;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
