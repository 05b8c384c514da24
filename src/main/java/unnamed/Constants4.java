/*
 * Holds a single tag string, decoded once when the interface is initialized.
 */
package unnamed;

public interface Constants4 {

    String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

}
