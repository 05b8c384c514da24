/*
 * Groups 58 text constants, each produced by StringDecoder from a pair of byte arrays when the
 * interface's fields are first initialized.
 */
package unnamed;

/**
 * As interface fields, every constant here is implicitly public, static and final, so each class
 * that implements or names this interface reads the same decoded values. Because StringDecoder
 * runs during static initialization, an exception thrown by any single decode call would surface
 * as an initialization error the first time any of these constants is used, not just the failing
 * one.
 */
public interface AdStringConstants {
    String textConstant01 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant02 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant03 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant04 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant05 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant06 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant07 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant08 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant09 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant10 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant11 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant12 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant13 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant14 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant15 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant16 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant17 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant18 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant19 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant20 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant21 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant22 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant23 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant24 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant25 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant26 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant27 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant28 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant29 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant30 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant31 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant32 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant33 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant34 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant35 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant36 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant37 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant38 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant39 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant40 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant41 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant42 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant43 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant44 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant45 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant46 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant47 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant48 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant49 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant50 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant51 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant52 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant53 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant54 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant55 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant56 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant57 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String textConstant58 = StringDecoder.decode(new byte[]{},
            new byte[]{});
}
