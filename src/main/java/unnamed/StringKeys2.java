/*
 * Nested interfaces each holding one decoded KEY constant, so the same name KEY carries a
 * different value at each level.
 */
package unnamed;

public interface StringKeys2 {
    interface Config {
        String KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

        interface Options {
            String KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    interface Tracking {
        String KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

        interface Events {
            String KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }
}
