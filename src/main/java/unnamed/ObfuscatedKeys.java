/*
 * Holds two string constants, each produced by StringDecoder.decode when the nested interface is
 * first initialized.
 */
package unnamed;

public class ObfuscatedKeys {

    public interface StringKeys {

        String KEY_ONE = StringDecoder.decode(new byte[]{}, new byte[]{});
        String KEY_TWO = StringDecoder.decode(new byte[]{}, new byte[]{});


    }
}
