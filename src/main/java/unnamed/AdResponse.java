/*
 * Value object for the result of one ad load: a state code from four constants, key, name, request
 * id, count, optional price, a map of named doubles and a listener config. It has no setters;
 * instances come from AdResponseBuilder, reached through builder(), whose chained setters fill
 * fields and whose build() copies them into a new AdResponse. Query helpers derive loaded status
 * from the state code and split loaded responses by whether the values map is empty.
 */
package unnamed;

import java.util.Map;

public class AdResponse {
    /**
     * States are plain ints, so a builder that never calls state() yields STATE_NONE because an
     * int field defaults to 0.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_LOADING = 3;

    private int state;
    private String key;
    private String name;
    private String requestId;
    private int count;
    private Map<String, Double> values;
    private Double price;
    private AdLoadListener2 config;

    public AdLoadListener2 getConfig() {
        return this.config;
    }

    public int getCount() {
        return this.count;
    }

    public String getKey() {
        return this.key;
    }

    public int getState() {
        return this.state;
    }

    public Map<String, Double> getValues() {
        return this.values;
    }

    public Double getPrice() {
        return this.price;
    }

    /**
     * Static form lets callers test a raw state code without building an instance.
     */
    public static boolean isLoadedState(int state) {
        return state == AdResponse.STATE_LOADED;
    }

    public boolean isLoaded() {
        return state == AdResponse.STATE_LOADED;
    }

    /**
     * True only for a loaded state with a null or empty map; e.g. state 1 with an empty map gives
     * true, while state 2 gives false whatever the map holds.
     */
    public boolean isLoadedWithoutValues() {
        if (this.isLoaded()) {
            if (this.getValues() == null || this.getValues().size() == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Mirror of isLoadedWithoutValues among loaded responses; both return false for any state
     * other than STATE_LOADED.
     */
    public boolean hasValues() {
        if (this.isLoaded()) {
            if (this.getValues() != null && this.getValues().size() != 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Gives each of the four constants its label; any other code falls through to the empty
     * string.
     */
    public static String stateName(int state) {
        if (state == AdResponse.STATE_NONE) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (state == AdResponse.STATE_LOADED) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (state == AdResponse.STATE_FAILED) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (state == AdResponse.STATE_LOADING) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return "";
    }

    public static AdResponseBuilder builder() {
        return new AdResponseBuilder();
    }

  /**
   * Fields mirror AdResponse; any never set stay null, or 0 for the ints.
   */
  public static final class AdResponseBuilder  {
    private int state;
    private String key;
    private Double price;
    private String name;
    private int count;
    private Map<String, Double> values;
    private String requestId;
    private AdLoadListener2 config;

    /**
     * Private, so builder() is the only way to get one.
     */
    private AdResponseBuilder() {
    }

    public AdResponseBuilder execConfig(AdLoadListener2 config) {
      this.config = config;
      return this;
    }

    public AdResponseBuilder execKey(String key) {
      this.key = key;
      return this;
    }

    public AdResponseBuilder execName(String name) {
      this.name = name;
      return this;
    }

    public AdResponseBuilder count(int count) {
      this.count = count;
      return this;
    }

    public AdResponseBuilder values(Map<String, Double> values) {
      this.values = values;
      return this;
    }

    public AdResponseBuilder requestId(String requestId) {
      this.requestId = requestId;
      return this;
    }

    public AdResponseBuilder state(int state) {
      this.state = state;
      return this;
    }

    /**
     * Assigns the builder's map reference rather than a copy, so responses built from one builder
     * share the same map.
     */
    public AdResponse build() {
      AdResponse adResponse = new AdResponse();
      adResponse.config = this.config;
      adResponse.price = this.price;
      adResponse.values = this.values;
      adResponse.count = this.count;
      adResponse.requestId = this.requestId;
      adResponse.key = this.key;
      adResponse.name = this.name;
      adResponse.state = this.state;
      return adResponse;
    }

    /**
     * Price stays null unless set here, since it is a boxed Double.
     */
    public AdResponseBuilder price(Double price) {
      this.price = price;
      return this;
    }
  }
}
