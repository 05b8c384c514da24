/*
 * Holds eight shared string constants, each computed once by StringDecoder.decode when the
 * interface is first initialized. Interface fields are implicitly public, static and final, so
 * implementing classes read them without qualification.
 */
package unnamed;

public interface AdConfigKeys {

    String configKey1 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String configKey2 = StringDecoder.decode(new byte[]{}, new byte[]{});

    String configKey3 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String configKey4 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String configKey5 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String configKey6 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String configKey7 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String configKey8 = StringDecoder.decode(new byte[]{}, new byte[]{});
}
