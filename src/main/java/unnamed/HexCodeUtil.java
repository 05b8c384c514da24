/*
 * Turns hex digits into their values and adds them up; a null string gives 0.
 */
package unnamed;

public class HexCodeUtil {

    // The value of a hex digit (0-15), -1 for any other character.
    public static int charToHex(char c) {
        return Character.digit(c, 16);
    }

    // The sum of the values of the string's hex digits; other characters count nothing.
    public static int stringToHex(String text) {
        int sum = 0;
        if (text == null) {
            return sum;
        }
        for (int i = 0; i < text.length(); i++) {
            int value = charToHex(text.charAt(i));
            // Zero digits and non-hex characters (-1) both add nothing; for example, "a1z" gives
            // 10 + 1 = 11.
            if (value > 0) {
                sum += value;
            }
        }
        return sum;
    }
}
