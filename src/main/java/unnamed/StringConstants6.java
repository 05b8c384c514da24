/*
 * Holds one shared default text, decoded when the interface is first initialized.
 */
package unnamed;

public interface StringConstants6 {
    final static String defaultText = StringDecoder.decode(new byte[]{}, new byte[]{});
}
