/*
 * Holds a single default string constant, decoded when DefaultStrings first initializes.
 */
package unnamed;

public interface StringConstants7 {

    interface DefaultStrings {
        String DEFAULT_VALUE = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

}
