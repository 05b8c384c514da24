package unnamed;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.syvetor.basis.utils.orderjson.JSONStringer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * A modifiable JSON object that keeps the insertion order of its keys.
 */
public class JsonObject {

    private final LinkedHashMap<String, Object> map;

    /**
     * Creates a JSON object from the entries of a map, wrapping each value.
     *
     * @param map the source map; its keys must be non-null strings
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public JsonObject(Map<?, ?> map)
    {
        this();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = (String) entry.getKey();
            if (key == null) {
                throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            this.map.put(key, wrap(entry.getValue()));
        }
    }

    /**
     * Creates an empty JSONObject instance.
     */
    public JsonObject() {
        map = new LinkedHashMap();
    }

    /**
     * Returns the given string encoded as a quoted JSON string literal.
     */
    public static String quote(String data) {
        if (data == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.open(JSONStringer.Scope.NULL, "");
            stringer.value(data);
            stringer.close(JSONStringer.Scope.NULL, JSONStringer.Scope.NULL, "");
            return stringer.toString();
        } catch (JSONException runtimeException) {
            throw new AssertionError();
        }
    }

    /**
     * Wraps the given object if necessary.
     *
     * <p>If the object is null, returns {@link #NULL}.
     * If the object is a {@code JsonArray} or {@code JsonObject}, no wrapping is necessary.
     * If the object is  {@code NULL}, no wrapping is necessary.
     * If the object is an array or {@code Collection}, returns an equivalent {@code JsonArray}.
     * If the object is a {@code Map}, returns an equivalent {@code JsonObject}.
     * If the object is a primitive wrapper type or {@code String}, returns the object.
     * Otherwise if the object's package name has a certain prefix, returns the result of {@code toString}.
     * If wrapping fails, returns null.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Object wrap(Object o) {
        if (o == null) {
            return NULL;
        }
        if (o instanceof JsonArray || o instanceof JsonObject) {
            return o;
        }
        if (o.equals(NULL)) {
            return o;
        }
        try {
            if (o instanceof Collection) {
                return new JsonArray((Collection) o);
            } else if (o.getClass().isArray()) {
                return new JsonArray(o);
            }
            if (o instanceof Map) {
                return new JsonObject((Map) o);
            }
            if (o instanceof Boolean ||
                    o instanceof Byte ||
                    o instanceof Character ||
                    o instanceof Double ||
                    o instanceof Float ||
                    o instanceof Integer ||
                    o instanceof Long ||
                    o instanceof Short ||
                    o instanceof String) {
                return o;
            }
            if (o.getClass().getPackage().getName().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                return o.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Encodes the number as a JSON string.
     *
     * @param number a finite value. May not be {@link Double#isNaN() NaNs} or
     *               {@link Double#isInfinite() infinities}.
     */
    public static String numberToString(Number number) throws JSONException {
        if (number == null) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        double doubleValue = number.doubleValue();
        JsonUtils2.checkFinite(doubleValue);
        if (number.equals(NEGATIVE_ZERO)) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        long longValue = number.longValue();
        if (doubleValue == (double) longValue) {
            return Long.toString(longValue);
        }
        return number.toString();

    }

    /**
     * Returns the value mapped by {@code name} if it exists and is a long or
     * can be coerced to a long. Returns the {@code fallback} otherwise.
     *
     * @param name     the name of the property
     * @param fallback a fallback value
     * @return the value or {@code fallback}
     */
    public long optLong(String name, long fallback) {
        Object object = opt(name);
        Long result = JsonUtils2.toLong(object);
        return result != null ? result : fallback;
    }

    /**
     * Adds {@code value} to the mapping for {@code name}.
     *
     * <p>If there is no mapping for {@code name}, this behaves like {@link #put}.
     * If the mapping is a {@code JsonArray}, {@code value} is appended to it.
     * Otherwise the mapping is replaced by a new {@code JsonArray} that holds
     * the old value followed by {@code value}.
     *
     * @throws JSONException if {@code name} is {@code null}.
     */
    public JsonObject accumulate(String name, Object value) throws JSONException {
        Object current = map.get(checkName(name));
        if (current == null) {
            return put(name, value);
        }

        if (current instanceof JsonArray) {
            JsonArray array = (JsonArray) current;
            array.putValue(value);
        } else {
            JsonArray array = new JsonArray();
            array.putValue(current);
            array.putValue(value);
            map.put(name, array);
        }
        return this;
    }

    /**
     * Returns the value mapped by {@code name}, or throws if no such mapping exists.
     */
    public double getDouble(String name) throws JSONException {
        Object object = get(name);
        Double result = JsonUtils2.toDouble(object);
        if (result == null) {
            throw JsonUtils2.typeMismatchError(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return result;
    }

    public long optLongOrZero(String name) {
        return this.optLong(name, 0);
    }

    /**
     * Returns the value mapped by {@code name}, or throws if no such mapping exists.
     */
    public JsonArray getJsonArray(String name) throws JSONException {
        Object object = get(name);
        if (object instanceof JsonArray) {
            return (JsonArray) object;
        }
        throw JsonUtils2.typeMismatchError(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Maps {@code name} to {@code value}, clobbering any existing name/value
     * mapping with the same name. A {@code null} value removes the mapping.
     *
     * @return this object.
     */
    public JsonObject put(String name, Object value) throws JSONException {
        if (value == null) {
            this.map.remove(name);
            return this;
        }

        if (value instanceof Number) {
            JsonUtils2.checkFinite(((Number) value).doubleValue());
        }
        this.map.put(checkName(name), value);
        return this;
    }

    /**
     * Returns the value mapped by {@code name} if it exists and is a {@code JsonObject}.
     * Returns null otherwise.
     */
    public JsonObject optJsonObject(String name) {
        Object object = opt(name);
        return object instanceof JsonObject ? (JsonObject) object : null;
    }

    /**
     * Writes the JSON object to a JSONStringer.
     *
     * @throws JSONException
     */
    public void writeTo(JSONStringer stringer) throws JSONException {
        stringer.object();
        for (Map.Entry<String, Object> entry : this.map.entrySet()) {
            stringer.key(entry.getKey()).value(entry.getValue());
        }
        stringer.endObject();
    }

    /**
     * Maps {@code name} to {@code value}, clobbering any existing name/value
     * mapping with the same name, but only if neither {@code name} nor
     * {@code value} is {@code null}.
     *
     * @return this object.
     */
    public JsonObject putOpt(String name, Object value) throws JSONException {
        if (name == null || value == null) {
            return this;
        }
        return put(name, value);
    }

    public int getInt(String name) throws JSONException {
        Object object = get(name);
        Integer result = JsonUtils2.toInteger(object);
        if (result == null) {
            throw JsonUtils2.typeMismatchError(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return result;
    }

    /**
     * Returns true if this object has no mapping for {@code name} or if it has
     * a mapping whose value is {@code NULL}.
     */
    public boolean isNull(String name) {
        Object value = map.get(name);
        return value == null || value == NULL;
    }

    public int optInt(String name) {
        return optIntOrDefault(name, 0);
    }

    /**
     * Returns {@code name} if it is non-null, or throws if it is null.
     *
     * @throws JSONException if {@code name} is null.
     */
    public String checkName(String name) throws JSONException {
        if (name == null) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return name;
    }

    /**
     * Returns the value mapped by {@code name} if it exists and is a string.
     * Returns the {@code fallback} otherwise.
     *
     * @param name     the name of the property
     * @param fallback a fallback value
     * @return the value or {@code fallback}
     */
    public String optString(String name, String fallback) {
        Object object = opt(name);
        String result = JsonUtils2.toStringOrNull(object);
        return result != null ? result : fallback;
    }

    /**
     * Returns a new array holding the values mapped by the names in the given array.
     *
     * @param jsonArray the names to look up.
     * @return the values, or null if {@code jsonArray} is null or empty.
     * @throws JSONException
     */
    public JsonArray toJsonArray(JsonArray jsonArray) throws JSONException {
        JsonArray jsonObject = new JsonArray();
        if (jsonArray == null) {
            return null;
        }

        final int size = jsonArray.length();
        if (size == 0) {
            return null;
        }

        for (int i = 0; i < size; ++i) {
            String regionId = JsonUtils2.toStringOrNull(jsonArray.opt(i));
            Object region = opt(regionId);
            jsonObject.add(region);
        }

        return jsonObject;
    }

    public JsonObject putLong(String name, long value) throws JSONException {
        return put(name, value);
    }

    /**
     * Returns the value mapped by {@code name} if it exists and is a {@code JsonArray}.
     * Returns null otherwise.
     */
    public JsonArray optJsonArray(String name) {
        Object object = opt(name);
        return object instanceof JsonArray ? (JsonArray) object : null;
    }

    public boolean optBoolean(String name) {
        return optBoolean(name, false);
    }

    /**
     * Returns the value mapped by {@code name}, or throws if no such mapping exists.
     */
    public JsonObject getJsonObject(String name) throws JSONException {
        Object object = get(name);
        if (object instanceof JsonObject) {
            return (JsonObject) object;
        }
        throw JsonUtils2.typeMismatchError(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public double optDouble(String name) {
        return optDouble(name, Double.NaN);
    }

    /**
     * Returns the number of name/value mappings in this object.
     */
    public int length() {
        return map.size();
    }

    /**
     * Returns the value mapped by {@code name} if it exists, coercing it if
     * necessary. Returns {@code fallback} if no such mapping exists.
     */
    public boolean optBoolean(String name, boolean fallback) {
        Object object = opt(name);
        Boolean result = JsonUtils2.toBoolean(object);
        return result != null ? result : fallback;
    }

    /**
     * Returns the value mapped by {@code name}, or throws if no such mapping exists.
     *
     * @throws JSONException if no such mapping exists.
     */
    public Object get(String name) throws JSONException {
        Object result = map.get(name);
        if (result == null) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}) + name);
        }
        return result;
    }

    /**
     * Encodes this object as an indented JSON string.
     *
     * @param indentSpaces the number of spaces to indent for each level of
     *                     nesting.
     */
    public String toString3(int indentSpaces) throws JSONException {
        JSONStringer stringer = new JSONStringer(indentSpaces);
        writeTo(stringer);
        return stringer.toString();
    }

    /**
     * 增加值：把 {@code value} 追加到 {@code name} 对应的数组，没有映射时新建数组
     *
     * @throws JSONException 如果 {@code name} 为 null，或已有映射不是 {@code JsonArray}
     */
    public JsonObject append(String name, Object value) throws JSONException {
        Object current = map.get(checkName(name));

        final JsonArray array;
        if (current instanceof JsonArray) {
            array = (JsonArray) current;
        } else if (current == null) {
            array = new JsonArray();
            map.put(name, array);
        } else {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}) + name + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        array.putValue(value);
        return this;
    }

    /**
     * Returns the value mapped by {@code name}, or null if no such mapping exists.
     */
    public Object opt(String name) {
        return map.get(name);
    }

    public String optStringOrEmpty(String name) {
        return optString(name, "");
    }

    /**
     * Removes the mapping for {@code name} and returns its value, if any.
     */
    public Object remove(String name) {
        return map.remove(name);
    }

    public JsonObject putInt(String name, int value) throws JSONException {
        return put(name, value);
    }

    /**
     * @return An iterator of the {@code String} keys of this object
     */
    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    /**
     * Returns an array containing the string names in this object. This method
     * returns null if this object contains no mappings.
     */
    public JsonArray names() {
        if (map.isEmpty()) {
            return null;
        }
        return new JsonArray(new ArrayList<>(map.keySet()));
    }

    public String getString(String name) throws JSONException {
        Object object = get(name);
        String result = JsonUtils2.toStringOrNull(object);
        if (result == null) {
            throw JsonUtils2.typeMismatchError(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return result;
    }

    /**
     * Maps {@code name} to {@code value}, clobbering any existing name/value
     * mapping with the same name.
     *
     * @return this object.
     */
    public JsonObject putDouble(String name, double value) throws JSONException {
        return put(name, JsonUtils2.checkFinite(value));
    }

    public JsonObject putBoolean(String name, boolean value) throws JSONException {
        return put(name, value);
    }

    public double optDouble(String name, double fallback) {
        Object object = opt(name);
        Double result = JsonUtils2.toDouble(object);
        return result != null ? result : fallback;
    }

    public boolean has(String name) {
        return map.containsKey(name);
    }

    public long getLong(String name) throws JSONException {
        Object object = get(name);
        Long result = JsonUtils2.toLong(object);
        if (result == null) {
            throw JsonUtils2.typeMismatchError(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return result;
    }

    public boolean getBoolean(String name) throws JSONException {
        Object object = get(name);
        Boolean result = JsonUtils2.toBoolean(object);
        if (result == null) {
            throw JsonUtils2.typeMismatchError(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return result;
    }

    public int optIntOrDefault(String name, int fallback) {
        Object object = opt(name);
        Integer result = JsonUtils2.toInteger(object);
        return result != null ? result : fallback;
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    /**
     * Equivalent to {@code writeTo(new JSONStringer()).toString()}.
     */
    @Override
    public String toString() {
        try {
            JSONStringer stringer = new JSONStringer();
            writeTo(stringer);
            return stringer.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static final Double NEGATIVE_ZERO = -0d;

    /**
     * A sentinel value used to explicitly define a name with no value. Unlike
     * null, names with this value:
     * <ul>
     * <li>show up in {@link #names}
     * <li>show up in {@link #keys}
     * <li>return {@code true} for {@link #isNull}
     * <li>do not throw in {@code get*} methods
     * <li>are included in the encoded JSON string.
     * </ul>
     *
     * <p>This value violates the general contract of {@link Object#equals} by
     * returning true when compared to {@code null}.
     */
    public static final Object NULL = new Object() {
        @Override
        public boolean equals(Object o) {
            return o == this || o == null;
        }

        @Override
        public String toString() {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    };

    /**
     * Creates a {@code JsonObject} with the mappings of {@code copyFrom} for the
     * given names. Values are copied as if by calling {@code opt(name)}.
     * Missing names are skipped.
     */
    public JsonObject(JsonObject copyFrom, String[] names) throws JSONException {
        this();
        for (String name : names) {
            Object value = copyFrom.opt(name);
            if (value != null) {
                map.put(name, value);
            }
        }
    }

    /**
     * Creates a {@code JsonObject} from the next value of the tokenizer.
     *
     * @throws JSONException if the parse fails or doesn't yield a
     *                       {@code JsonObject}.
     */
    public JsonObject(JsonTokenizer tokenizer) throws JSONException {
        Object object = tokenizer.nextValue();
        if (object instanceof JsonObject) {
            map = ((JsonObject) object).map;
        } else {
            throw JsonUtils2.typeError(object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Creates a new {@code JsonObject} by parsing the given JSON text.
     *
     * @param json a JSON object string.
     * @throws JSONException if the parse fails or doesn't yield a
     *                       {@code JsonObject}.
     */
    public JsonObject(String json) throws JSONException {
        this(new JsonTokenizer(json));
    }
}
