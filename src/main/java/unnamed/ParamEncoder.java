/*
 * Static helper that maps null to an empty string and passes every other value to Convert.encode.
 */
package unnamed;

import com.talratra.guang.convert.Convert;

/** Encodes one request parameter with the SDK's codec; a missing value is sent empty. */
public final class ParamEncoder {
    private ParamEncoder() {
    }

    public static String encode(String value) {
        return value == null ? "" : Convert.encode(value);
    }
}
