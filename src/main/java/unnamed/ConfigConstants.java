/*
 * Compile-time flags and values: debug off, an integer version code, and three strings built by
 * StringDecoder when the class loads.
 */
package unnamed;

public final class ConfigConstants {
   /**
    * This is a constant variable, so javac inlines it into callers; changing it requires
    * recompiling them.
    */
   public static final boolean debugEnabled = false;
   public static final String stringValueOne = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String stringValueTwo = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String stringValueThree = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final int versionCode = 3020000;
}
