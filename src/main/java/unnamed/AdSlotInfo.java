/*
 * A plain record of seven fields with setters and getters, plus a nested AdSlotConfig holding
 * weight, key and appId. The only derived value is isTopRank, which tests rank against zero. The
 * config is stored by reference, so changes made through getConfig show through in the record. No
 * setter checks its input, so nulls and any int are accepted as given.
 */
package unnamed;

/**
 * 微信登录的结果：rank 为 0 表示成功（否则是错误码，posId 为错误信息）；enabled 表示用户信息已齐全，
 * 否则还要以 config（name/key）、slotId（openId）、sourceName（unionId）向服务端登录。
 */
public class AdSlotInfo {

    /**
     * A new object starts at 0, so it reads as top rank until setRank gives another value.
     */
    private int rank;
    private String posId;
    /**
     * Defaults to false until setEnabled(true) is called.
     */
    private boolean enabled;
    private String adType;
    private String sourceName;
    private String slotId;
    /**
     * Null until setConfig is called; getConfig returns that same instance, not a copy.
     */
    private AdSlotConfig config;

    /**
     * A static nested class, so it can be built without an outer AdSlotInfo; weight starts at 0,
     * and key and appId start as null.
     */
    public static class AdSlotConfig {
        private int weight;
        private String key;
        private String appId;

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int getWeight() {
            return weight;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    /**
     * True only when rank is exactly 0; both negative and positive ranks give false.
     */
    public boolean isTopRank() {
        return rank == 0;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdType() {
        return adType;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setConfig(AdSlotConfig config) {
        this.config = config;
    }

    public AdSlotConfig getConfig() {
        return config;
    }
}
