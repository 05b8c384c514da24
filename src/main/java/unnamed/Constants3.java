/*
 * Holds one decoded string constant under the nested Keys interface.
 */
package unnamed;

public interface Constants3 {

    interface Keys {
        String KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
