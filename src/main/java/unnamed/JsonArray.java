/*
 * A JSON array backed by a growable list of values. The list can hold nulls, JsonObject.NULL,
 * boxed primitives, strings, JsonObject and nested JsonArray. Typed getters go through get(),
 * which throws JSONException for a bad index or a null slot. The opt variants go through opt(),
 * which yields null so the caller's default is used. Conversions are left to JsonUtils2, and
 * writing is done through JSONStringer, either as a bracketed array or as a joined list. Mutators
 * return this so calls can be chained, except putValue.
 */
package unnamed;

import androidx.annotation.RequiresApi;

import com.syvetor.basis.utils.orderjson.JSONStringer;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONTokener;

public class JsonArray {


    /**
     * Entries may be Java null, left by set() padding. get() rejects such slots, while opt() and
     * isNull() treat them as absent.
     */
    private final List<Object> values;

    
    public JsonArray() {
        values = new ArrayList<Object>();
    }

    
    /**
     * A null collection gives an empty array. Each element is passed through JsonObject.wrap
     * before it is stored, so nested collections and maps become JSON types.
     */
    @RequiresApi(api = 19)
    public JsonArray(Collection copyFrom) {
        this();
        if (null != copyFrom) {
            for (Object aCopyFrom : copyFrom) {
                this.add(JsonObject.wrap(aCopyFrom));
            }
        }
    }

    
    /**
     * Parses one value from the tokenizer and requires it to be an array. This instance then
     * adopts the parsed array's own list rather than copying it. Any input left after that first
     * value is not read.
     */
    public JsonArray(JsonTokenizer readFrom) throws JSONException {
        Object firstSkipped = readFrom.nextValue();
        if (!(firstSkipped instanceof JsonArray)) {
            throw JsonUtils2.typeError(firstSkipped, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        JsonArray asArray = (JsonArray) firstSkipped;
        this.values = asArray.values;
    }

    
    /**
     * Parsing and the error for non-array input both come from the tokenizer constructor.
     */
    public JsonArray(String json) throws JSONException {
        this(new JsonTokenizer(json));
    }

    
    /**
     * Accepts any Java array, including primitive ones, by reading it reflectively. Each element
     * is wrapped just as in the collection constructor. Any other object type gives a
     * JSONException naming its class.
     */
    @RequiresApi(api = 19)
    public JsonArray(Object array) throws JSONException {
        if (!array.getClass().isArray()) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}) + array.getClass());
        }
        int length = Array.getLength(array);
        values = new ArrayList<Object>(length);
        for (int lengthi = 0; lengthi < length; ++lengthi) {
            this.add(JsonObject.wrap(Array.get(array, lengthi)));
        }
    }

    
    public int length() {
        return values.size();
    }

    
    /**
     * True for a negative or too-large index, a padded null slot, or JsonObject.NULL.
     */
    public boolean isNull(int index) {
        Object value = opt(index);
        return null == value || value == JsonObject.NULL;
    }

    
    /**
     * Strict variant: it throws when the slot is missing or null, or when JsonUtils2 cannot turn
     * it into a string.
     */
    public String getStringValue(int index) throws JSONException {
        Object valueAtIndex = get(index);
        String result = JsonUtils2.toStringOrNull(valueAtIndex);
        if (result != null) {
            return result;
        }
        throw JsonUtils2.typeMismatchError(index, valueAtIndex, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    
    /**
     * Despite its name, this never throws. It returns "" for a missing or unconvertible slot.
     */
    public String getString(int index) {
        return optString(index, "");
    }

    
    public String optString(int index, String defaultValue) {
        String result = JsonUtils2.toStringOrNull(opt(index));
        return result != null ? result : defaultValue;
    }

    
    /**
     * Throws when JsonUtils2.toBoolean returns null for the stored value.
     */
    public boolean getBoolean(int index) throws JSONException {
        Object object = get(index);
        Boolean result = JsonUtils2.toBoolean(object);
        if (result != null) {
            return result;
        }
        throw JsonUtils2.typeMismatchError(index, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    
    /**
     * Defaults to false.
     */
    public boolean optBooleanValue(int index) {
        return optBoolean(index, false);
    }

    
    public boolean optBoolean(int index, boolean defaultValue) {
        Boolean value = JsonUtils2.toBoolean(opt(index));
        return null != value ? value : defaultValue;
    }

    
    public double getDouble(int index) throws JSONException {
        Object object = get(index);
        Double doubleValue = JsonUtils2.toDouble(object);
        if (doubleValue != null) {
            return doubleValue;
        }
        throw JsonUtils2.typeMismatchError(index, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    
    /**
     * Defaults to NaN, so callers must check with Double.isNaN rather than ==.
     */
    public double optDouble(int index) {
        return optDoubleWithDefault(index, Double.NaN);
    }

    
    public double optDoubleWithDefault(int index, double defaultParam) {
        Double value = JsonUtils2.toDouble(opt(index));
        return null != value ? value : defaultParam;
    }

    
    public long getLong(int index) throws JSONException {
        Object object = get(index);
        Long longValue = JsonUtils2.toLong(object);
        if (longValue != null) {
            return longValue;
        }
        throw JsonUtils2.typeMismatchError(index, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    
    /**
     * Defaults to 0, which cannot be told apart from a stored zero.
     */
    public long optLongValue(int index) {
        return optLong(index, 0L);
    }

    
    public long optLong(int index, long defaultValue) {
        Long value = JsonUtils2.toLong(opt(index));
        return null != value ? value : defaultValue;
    }

    
    /**
     * Throws when the stored value cannot be converted by JsonUtils2.toInteger.
     */
    public int getInt(int index) throws JSONException {
        Object object = get(index);
        Integer integerValue = JsonUtils2.toInteger(object);
        if (integerValue != null) {
            return integerValue;
        }
        throw JsonUtils2.typeMismatchError(index, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    
    /**
     * Defaults to 0, like optLongValue.
     */
    public int optIntValue(int index) {
        return optInt(index, 0);
    }

    
    public int optInt(int index, int defaultValue) {
        Integer value = JsonUtils2.toInteger(opt(index));
        return null != value ? value : defaultValue;
    }

    
    /**
     * No conversion is tried: only an actual JsonObject instance is accepted.
     */
    public JsonObject getJsonObject(int index) throws JSONException {
        Object object = get(index);
        if (object instanceof JsonObject) {
            return (JsonObject) object;
        }
        throw JsonUtils2.typeMismatchError(index, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    
    public JsonObject optJsonObject(int index) {
        Object object = opt(index);
        return object instanceof JsonObject ? (JsonObject) object : null;
    }

    
    /**
     * No conversion is tried: only an actual JsonArray instance is accepted.
     */
    public JsonArray getJsonArray(int index) throws JSONException {
        Object object = get(index);
        if (object instanceof JsonArray) {
            return (JsonArray) object;
        }
        throw JsonUtils2.typeMismatchError(index, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    
    public JsonArray optJsonArray(int index) {
        Object object = opt(index);
        return object instanceof JsonArray ? (JsonArray) object : null;
    }

    
    /**
     * An out-of-range index is turned from IndexOutOfBoundsException into a JSONException that
     * reports the current size. A null slot is also rejected, so every typed getter built on this
     * sees a non-null value.
     */
    public Object get(int index) throws JSONException {
        try {
            Object result = values.get(index);
            if (result == null) {
                throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}) + index + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return result;
        } catch (IndexOutOfBoundsException e) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}) + index + StringDecoder.decode(new byte[]{}, new byte[]{}) + values.size() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    
    /**
     * Never throws: it returns null for any index outside 0 to size-1.
     */
    public Object opt(int index) {
        return (index < 0 || index >= values.size()) ? null : values.get(index);
    }

    
    /**
     * Later elements shift down by one. An out-of-range index returns null and leaves the array
     * unchanged.
     */
    public Object remove(int index) {
        return (index < 0 || index >= values.size()) ? null : values.remove(index);
    }

    
    /**
     * Equality is element by element on the backing lists, so order matters and the JSON types'
     * own equals decide the result.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof JsonArray
                && ((JsonArray) other).values.equals(this.values);
    }

    
    @Override
    public int hashCode() {
        return values.hashCode();
    }

    
    /**
     * Values go through the stringer's value(), but separators are appended straight to its
     * buffer, so a separator is neither quoted nor escaped. An empty array yields just whatever
     * the open and close calls write.
     */
    public String join(String separator) throws JSONException {
        JSONStringer j = new JSONStringer();
        j.open(JSONStringer.Scope.NULL, "");
        for (int i = 0, size = values.size(); i < size; i++) {
            if (i > 0) {
                j.out.append(separator);
            }
            j.value(values.get(i));
        }
        j.close(JSONStringer.Scope.NULL, JSONStringer.Scope.NULL, "");
        return j.out.toString();
    }

    
    /**
     * Unlike toString(), this lets a JSONException escape instead of returning null.
     */
    public String toString2(int indentSpaces) throws JSONException {
        JSONStringer j = new JSONStringer(indentSpaces);
        writeTo(j);
        return j.toString();
    }

    
    /**
     * Returns null rather than throwing if any value cannot be written.
     */
    @Override
    public String toString() {
        try {
            JSONStringer j = new JSONStringer();
            writeTo(j);
            return j.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    
    /**
     * Writes the values in order between array() and endArray(), leaving the stringer ready for
     * whatever encloses this array.
     */
    public void writeTo(JSONStringer stringer) throws JSONException {
        stringer.array();
        for (Object value : values) {
            stringer.value(value);
        }
        stringer.endArray();
    }

    
    /**
     * The put helpers only box the primitive and delegate to set(), so they share its padding and
     * finiteness rules.
     */
    public JsonArray putInt(int index, int value) throws JSONException {
        return set(index, value);
    }

    
    public JsonArray putDouble(int index, double value) throws JSONException {
        return set(index, value);
    }

    
    public JsonArray putLong(int index, long value) throws JSONException {
        return set(index, value);
    }

    
    public JsonArray putBoolean(int index, boolean value) throws JSONException {
        return set(index, value);
    }

    
    /**
     * Numbers are checked by JsonUtils2.checkFinite before anything is stored. Setting past the
     * end pads with nulls: set(3, x) on a one-element array stores null at 1 and 2 and leaves size
     * 4. A negative index skips the loop, and ArrayList.set then throws IndexOutOfBoundsException.
     */
    public JsonArray set(int index, Object value) throws JSONException {
        if (value instanceof Number) {
            JsonUtils2.checkFinite(((Number) value).doubleValue());
        }
        // pad with nulls up to the target index
        while (values.size() <= index) {
            values.add(null);
        }
        values.set(index, value);
        return this;
    }

    
    /**
     * No finiteness check is done here, unlike addDouble and putValue.
     */
    public JsonArray add(Object value) {
        values.add(value);
        return this;
    }

    
    /**
     * The value stored is whatever checkFinite returns for the double.
     */
    public JsonArray addDouble(double value) throws JSONException {
        values.add(JsonUtils2.checkFinite(value));
        return this;
    }

    
    public JsonArray addInt(int value) {
        values.add(value);
        return this;
    }

    
    public JsonArray addLong(long value) {
        values.add(value);
        return this;
    }

    
    public JsonArray addBoolean(boolean value) {
        values.add(value);
        return this;
    }

    
    /**
     * Same as add() but checks any Number first. It returns nothing, so it cannot be chained.
     */
    public void putValue(Object value) throws JSONException {
        if (value instanceof Number) {
            JsonUtils2.checkFinite(((Number) value).doubleValue());
        }
        this.add(value);
    }

    
    /**
     * Pairs names[i] with values[i] up to the shorter of the two lengths. For example, three names
     * and two values give a two-entry object. If either side is empty, the result is null rather
     * than an empty object. Names that JsonUtils2 cannot turn into a string are passed to put as
     * null.
     */
    public JsonObject toJsonObject(JsonArray names) throws JSONException {
        JsonObject result = new JsonObject();
        int length = Math.min(names.length(), values.size());
        if (length == 0) {
            return null;
        }
        for (int i = 0; i < length; i++) {
            String name = JsonUtils2.toStringOrNull(names.opt(i));
            Object value = opt(i);
            result.put(name, value);
        }
        return result;
    }
}
