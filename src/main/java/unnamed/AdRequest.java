/*
 * Immutable query built through Builder. forKey fixes the slot key, the optional setters fill in
 * the rest, and build copies everything into final fields. The builder and getter names differ:
 * consume backs isVerbose, loader backs getPreferred, strict backs isPreloadAllowed, validate
 * backs isSkipFallback, filter backs getReqName and comparator backs getCpId.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * A query on a pool of loaded ads ({@link AdCache#pollLoader}, {@link AdCache#pollPair}): the slot key,
 * whether the ad is taken for use, the loader to prefer, and the position / ad-unit ids an ad must match.
 */
public class AdRequest {

    private final String slotKey;
    private final boolean verbose;
    private final AdLoader preferred;
    private final boolean preloadAllowed;
    private final boolean skipFallback;
    private final String reqName;
    private final String cpId;

    /**
     * Builder fields that were never set arrive here as false or null.
     */
    private AdRequest(Builder builder) {
        this.slotKey = builder.slotKey;
        this.verbose = builder.consume;
        this.preferred = builder.loader;
        this.preloadAllowed = builder.strict;
        this.skipFallback = builder.validate;
        this.reqName = builder.filter;
        this.cpId = builder.comparator;
    }

    public String getSlotKey() {
        return slotKey;
    }

    /** the ad is taken for use (kept, not released) */
    public boolean isVerbose() {
        return verbose;
    }

    public AdLoader getPreferred() {
        return preferred;
    }

    public boolean isPreloadAllowed() {
        return preloadAllowed;
    }

    public boolean isSkipFallback() {
        return skipFallback;
    }

    /** the position id an ad must match */
    public String getReqName() {
        return reqName;
    }

    /** the ad-unit id an ad must match */
    public String getCpId() {
        return cpId;
    }

    public static final class Builder {
        private final String slotKey;
        private boolean consume;
        private AdLoader loader;
        private boolean strict;
        private boolean validate;
        private String filter;
        private String comparator;

        /**
         * The constructor is private, so forKey is the only way to start a builder. The key given
         * there may still be null.
         */
        private Builder(String slotKey) {
            this.slotKey = slotKey;
        }

        public static Builder forKey(String slotKey) {
            return new Builder(slotKey);
        }

        public Builder setConsume(boolean consume) {
            this.consume = consume;
            // Each setter returns the builder so calls can chain, as in
            // forKey(k).setConsume(true).setFilter(id).build().
            return this;
        }

        public Builder setLoader(AdLoader loader) {
            this.loader = loader;
            return this;
        }

        public Builder setStrict(boolean strict) {
            this.strict = strict;
            return this;
        }

        public Builder setValidate(boolean validate) {
            this.validate = validate;
            return this;
        }

        public Builder setFilter(String filter) {
            this.filter = filter;
            return this;
        }

        public Builder setComparator(String comparator) {
            this.comparator = comparator;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * produce several requests.
         */
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
