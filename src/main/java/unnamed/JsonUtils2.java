package unnamed;

import org.json.JSONException;

public class JsonUtils2 {

    public static double checkFinite(double d) throws JSONException {
        if (Double.isInfinite(d) || Double.isNaN(d)) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}) + d);
        }
        return d;
    }

    public static String toStringOrNull(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj != null) {
            return String.valueOf(obj);
        }
        return null;
    }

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

    public static Double toDouble(Object obj) {
        if (obj instanceof Double) {
            return (Double) obj;
        }
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        if (obj instanceof String) {
            try {
                return Double.valueOf((String) obj);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    public static Integer toInteger(Object obj) {
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        if (obj instanceof String) {
            try {
                return (int) Double.parseDouble((String) obj);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    public static Boolean toBoolean(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof String) {
            String str = (String) obj;
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(str)) {
                return Boolean.TRUE;
            }
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(str)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    public static Long toLong(Object obj) {
        if (obj instanceof Long) {
            return (Long) obj;
        }
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        if (obj instanceof String) {
            try {
                return (long) Double.parseDouble((String) obj);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

}
