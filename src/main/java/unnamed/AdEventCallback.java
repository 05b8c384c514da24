/*
 * Declares a callback contract over a set of string keys, with an enabled flag, a closed state, a
 * payload string and a settable value. The four key constants are built by StringDecoder when the
 * interface is first initialised.
 */
package unnamed;

import java.util.Set;

public interface AdEventCallback {
    String KEY_ONE = StringDecoder.decode(new byte[] {}, new byte[] {});
    String KEY_TWO = StringDecoder.decode(new byte[] {}, new byte[] {});
    String KEY_THREE = StringDecoder.decode(new byte[] {}, new byte[] {});
    String KEY_FOUR = StringDecoder.decode(new byte[] {}, new byte[] {});
    
    boolean hasKey(String digital);
    
    void putKeys(Set<String> keys);
    
    void setEnabled(boolean enabled);
    
    boolean isClosed();
    
    String getPayload();
    
    int countKeys(Set<String> keys);
    
    void reset();
    
    void setValue(String value);
}
