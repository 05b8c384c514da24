/*
 * Cuts out of a message the text that starts 6 characters after the first marker, or returns null
 * when that marker is absent.
 */
package unnamed;

public class StringSlicer {
    public static String extractSegment(String message) {
        int firstIndex = message.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (firstIndex != -1) {
            int secondIndex = message.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (secondIndex != -1) {
                if (firstIndex + 6 < secondIndex) {
                    return message.substring(firstIndex + 6, secondIndex);
                }
                // When the first occurrence of the end marker is too close, its last occurrence is
                // tried. If that fails too, everything after the start is returned.
                int lastIndex = message.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (lastIndex != -1 && firstIndex + 6 < lastIndex) {
                    return message.substring(firstIndex + 6, lastIndex);
                }
            }
            return message.substring(firstIndex + 6);
        }
        return null;
    }
}
