/*
 * Stores and reads a single string under one fixed key, in a PrefStore opened with the app context
 * and a store name computed once per instance.
 */
package unnamed;

public class PrefsHolder {
    private final PrefStore prefs = new PrefStore(SdkCore.getAppContext(),
            StringDecoder.decode(new byte[]{}, new byte[]{}));

    public void setValue(String value) {
        prefs.putString(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                value
        );
    }

    public String getValue() {
        return prefs.getString(
                StringDecoder.decode(new byte[]{}, new byte[]{})
        );
    }
}
