/*
 * Helpers that check doubles for finiteness, build JSONExceptions for type mismatches, and loosely
 * convert an Object to String, Double, Integer, Boolean or Long. The converters return null
 * instead of throwing when a value cannot be converted, leaving the caller to decide whether that
 * is an error.
 */
package unnamed;

import org.json.JSONException;

public class JsonUtils2 {

    /**
     * Returns the value unchanged when finite; NaN, positive or negative infinity throw, with the
     * value appended to the message.
     */
    public static double checkFinite(double value) throws JSONException {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}) + value);
        }
        return value;
    }

    /**
     * A String is returned as is, any other non-null value goes through String.valueOf, for
     * example Integer 5 becomes "5", and null stays null.
     */
    public static String toStringOrNull(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        if (value != null) {
            return String.valueOf(value);
        }
        return null;
    }

    /**
     * Declared to return JSONException but always throws, so a caller can write throw
     * typeError(...) to satisfy the compiler. A null value gets its own message; otherwise the
     * message carries the value, its class name and the expected type.
     */
    public static JSONException typeError(Object value, String expectedType) throws JSONException {
        if (value == null) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        throw new JSONException(
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        value + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        value.getClass().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        expectedType
        );
    }

    /**
     * Same always-throw pattern, with the key added; a null value produces a message naming only
     * the key.
     */
    public static JSONException typeMismatchError(Object key, Object value, String requiredType) throws JSONException {
        if (value == null) {
            throw new JSONException(
                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            key + StringDecoder.decode(new byte[]{}, new byte[]{})
            );
        }

        throw new JSONException(
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        value + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        key + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        value.getClass().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        requiredType
        );
    }

    /**
     * A string is parsed with Double.valueOf, so "1e3" gives 1000.0; unparsable strings and
     * non-numeric types give null.
     */
    public static Double toDouble(Object value) {
        if (value instanceof Double) {
            return (Double) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    /**
     * Strings are parsed as doubles and then cast, so "3.9" becomes 3 and "1e10" saturates to
     * Integer.MAX_VALUE. Other Numbers use intValue, which for a Long keeps only the low 32 bits.
     */
    public static Integer toInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    /**
     * Only Boolean values and two case-insensitively matched strings convert; every other input,
     * numbers included, gives null.
     */
    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = (String) value;
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(text)) {
                return Boolean.TRUE;
            }
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(text)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    /**
     * Like toInteger but to long, so "2.5" becomes 2 and an unparsable string gives null.
     */
    public static Long toLong(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return (long) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

}
