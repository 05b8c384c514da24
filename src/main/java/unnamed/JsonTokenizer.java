package unnamed;

import org.json.JSONException;

public class JsonTokenizer {
    private final String json;
    private int index;

    public JsonTokenizer(String str) {
        if (str != null && str.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            str = str.substring(1);
        }
        this.json = str;
    }

    // Returns the next character that is not whitespace or part of a #, // or /* */ comment, or -1 at the end.
    private int nextClean() throws JSONException {
        while (this.index < this.json.length()) {
            int i = this.index;
            this.index = i + 1;
            char charAt = this.json.charAt(i);
            if (!(charAt == '\t' || charAt == '\n' || charAt == '\r' || charAt == ' ')) {
                if (charAt == '#') {
                    skipToEndOfLine();
                } else if (charAt != '/') {
                    return charAt;
                } else {
                    if (this.index == this.json.length()) {
                        return charAt;
                    }
                    char charAt2 = this.json.charAt(this.index);
                    if (charAt2 == '*') {
                        this.index++;
                        int indexOf = this.json.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}), this.index);
                        if (indexOf == -1) {
                            throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                        this.index = indexOf + 2;
                    } else if (charAt2 != '/') {
                        return charAt;
                    } else {
                        this.index++;
                        skipToEndOfLine();
                    }
                }
            }
        }
        return -1;
    }

    private void skipToEndOfLine() {
        while (this.index < this.json.length()) {
            char charAt = this.json.charAt(this.index);
            this.index++;
            if (charAt == '\r' || charAt == '\n') {
                return;
            }
        }
    }

    private Object readLiteral() throws JSONException {
        String nextTo = nextTo(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (nextTo.length() == 0) {
            throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(nextTo)) {
            return JsonObject.NULL;
        } else {
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(nextTo)) {
                return Boolean.TRUE;
            }
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(nextTo)) {
                return Boolean.FALSE;
            }
            if (nextTo.indexOf(46) == -1) {
                int i = 10;
                if (nextTo.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) || nextTo.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    nextTo = nextTo.substring(2);
                    i = 16;
                } else if (nextTo.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) && nextTo.length() > 1) {
                    nextTo = nextTo.substring(1);
                    i = 8;
                }
                try {
                    long parseLong = Long.parseLong(nextTo, i);
                    if (parseLong <= 2147483647L && parseLong >= -2147483648L) {
                        return Integer.valueOf((int) parseLong);
                    }
                    return Long.valueOf(parseLong);
                } catch (NumberFormatException ignored) {
                }
            }
            try {
                return Double.valueOf(nextTo);
            } catch (NumberFormatException ignored) {
                return new String(nextTo);
            }
        }
    }

    private char readEscape() throws JSONException {
        String str;
        char charAt = this.json.charAt(this.index);
        this.index++;
        if (charAt != 'b') {
            if (charAt != 'f') {
                if (charAt == 'n') {
                    return '\n';
                }
                if (charAt == 'r') {
                    return '\r';
                }
                if (charAt == 't') {
                    return '\t';
                }
                if (charAt != 'u') {
                    return charAt;
                }
                if (this.index + 4 <= this.json.length()) {
                    String str2 = this.json;
                    int i = this.index;
                    str = str2.substring(i, i + 4);
                    this.index += 4;
                    try {
                        return (char) Integer.parseInt(str, 16);
                    } catch (NumberFormatException e) {
                        throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}) + str);
                    }
                } else {
                    throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
            return '\f';
        }
        return '\b';
    }

    private JsonObject readObject() throws JSONException {
        JsonObject jsonObject = new JsonObject();
        int nextClean = nextClean();
        if (nextClean == 125) {
            return jsonObject;
        }
        if (nextClean != -1) {
            back();
        }
        int separator;
        do {
            Object nextValue = nextValue();
            if (!(nextValue instanceof String)) {
                if (nextValue == null) {
                    throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}) + nextValue + StringDecoder.decode(new byte[]{}, new byte[]{}) + nextValue.getClass().getName());
            }
            int nextClean2 = nextClean();
            if (nextClean2 != 58 && nextClean2 != 61) {
                throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}) + nextValue);
            }
            if (this.index < this.json.length() && this.json.charAt(this.index) == '>') {
                this.index++;
            }
            jsonObject.put((String) nextValue, nextValue());
            separator = nextClean();
        } while (separator == 44 || separator == 59);
        if (separator != 125) {
            throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return jsonObject;
    }

    private String nextTo(String str) {
        int i = this.index;
        while (this.index < this.json.length()) {
            char charAt = this.json.charAt(this.index);
            if (charAt == '\r' || charAt == '\n' || str.indexOf(charAt) != -1) {
                return this.json.substring(i, this.index);
            }
            this.index++;
        }
        return this.json.substring(i);
    }

    private JsonArray readArray() throws JSONException {
        JsonArray jsonArray = new JsonArray();
        boolean sawElement = false;
        while (true) {
            int nextClean = nextClean();
            if (nextClean == -1) {
                throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (nextClean == 44 || nextClean == 59) {
                jsonArray.add(null);
                sawElement = true;
            } else if (nextClean == 93) {
                if (sawElement) {
                    jsonArray.add(null);
                }
                return jsonArray;
            } else {
                back();
                jsonArray.add(nextValue());
                int nextClean2 = nextClean();
                if (nextClean2 != 44 && nextClean2 != 59) {
                    if (nextClean2 == 93) {
                        return jsonArray;
                    }
                    throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                sawElement = true;
            }
        }
    }

    public void back() {
        int i = this.index - 1;
        this.index = i;
        if (i == -1) {
            this.index = 0;
        }
    }

    public String nextChars(int i) throws JSONException {
        if (this.index + i <= this.json.length()) {
            String str = this.json;
            int i2 = this.index;
            String substring = str.substring(i2, i2 + i);
            this.index += i;
            return substring;
        }
        throw syntaxError(i + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public char nextCleanChar() throws JSONException {
        int nextClean = nextClean();
        if (nextClean == -1) {
            return 0;
        }
        return (char) nextClean;
    }

    public Object nextValue() throws JSONException {
        int nextClean = nextClean();
        if (nextClean == -1) {
            throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (nextClean == 34 || nextClean == 39) {
            return nextString((char) nextClean);
        } else {
            if (nextClean == 91) {
                return readArray();
            }
            if (nextClean != 123) {
                back();
                return readLiteral();
            }
            return readObject();
        }
    }

    public boolean more() {
        return this.index < this.json.length();
    }

    public String nextString(char c) throws JSONException {
        StringBuilder sb;
        int i = this.index;
        StringBuilder sb2 = null;
        while (this.index < this.json.length()) {
            int i2 = this.index;
            this.index = i2 + 1;
            char charAt = this.json.charAt(i2);
            if (charAt == c) {
                if (sb2 == null) {
                    return new String(this.json.substring(i, this.index - 1));
                }
                return sb2.append(this.json, i, this.index - 1).toString();
            } else if (charAt == '\\') {
                if (this.index == this.json.length()) {
                    throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                if (sb2 == null) {
                    sb = new StringBuilder();
                } else {
                    sb = sb2;
                }
                sb.append(this.json, i, this.index - 1).append(readEscape());
                sb2 = sb;
                i = this.index;
            }
        }
        throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public JSONException syntaxError(String str) {
        return new JSONException(str + this);
    }

    public char next() {
        if (this.index < this.json.length()) {
            String str = this.json;
            int i = this.index;
            this.index = i + 1;
            return str.charAt(i);
        }
        return 0;
    }

    public void skipPast(String str) {
        int indexOf = this.json.indexOf(str, this.index);
        if (indexOf == -1) {
            this.index = this.json.length();
        } else {
            this.index = str.length() + indexOf;
        }
    }

    public char skipTo(char c) {
        int indexOf = this.json.indexOf(c, this.index);
        if (indexOf != -1) {
            this.index = indexOf;
            return c;
        }
        return 0;
    }

    public String nextToTrimmed(String str) {
        if (str != null) {
            return nextTo(str).trim();
        }
        throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String nextToTrimmedChar(char c) {
        return nextTo(String.valueOf(c)).trim();
    }

    public char expect(char c) throws JSONException {
        char next = next();
        if (next == c) {
            return next;
        }
        throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}) + c + StringDecoder.decode(new byte[]{}, new byte[]{}) + next);
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + this.index + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.json;
    }

    public static int digitValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - 48;
        }
        if (c < 'A' || c > 'F') {
            return (c < 'a' || c > 'f') ? -1 : (c - 'a') + 10;
        }
        return (c - 'A') + 10;
    }
}
