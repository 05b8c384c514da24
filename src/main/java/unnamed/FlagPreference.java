/*
 * Keeps one boolean flag in a PrefStore on the app context; setEnabled writes it and isEnabled
 * reads it, passing true as the default.
 */
package unnamed;

public class FlagPreference {
    private final PrefStore store =
            new PrefStore(SdkCore.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));

    public void setEnabled(boolean value) {
        store.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public boolean isEnabled() {
        return store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }
}
