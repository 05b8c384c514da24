/*
 * Declares four key strings, each produced by StringDecoder once, when the interface is
 * initialized.
 */
package unnamed;

public interface ApiEndpoints {

    String KEY_FIRST = StringDecoder.decode(new byte[]{}, new byte[]{});
    String KEY_SECOND = StringDecoder.decode(new byte[]{}, new byte[]{});
    String KEY_THIRD = StringDecoder.decode(new byte[]{}, new byte[]{});
    String KEY_FOURTH = StringDecoder.decode(new byte[]{}, new byte[]{});
}
