/*
 * Parses a lenient form of JSON from a single string, with one cursor index that every method
 * reads and moves. nextValue looks at the first non-blank character and hands off to nextString,
 * readArray, readObject or readLiteral, and those call nextValue again for nested values.
 * nextClean skips whitespace and comments, and back un-reads the character just peeked so the next
 * reader sees it. Beyond strict JSON it accepts single-quoted strings, '=' or '=>' after keys, ';'
 * as a separator, bare words as strings, hex and octal integers, and empty array slots as nulls.
 * Errors are JSONExceptions built by syntaxError.
 */
package unnamed;

import org.json.JSONException;

public class JsonTokenizer {
    private final String json;
    /**
     * Position of the next unread character, from 0 up to json.length().
     */
    private int index;

    public JsonTokenizer(String json) {
        // Drops a single leading character when the input starts with this marker. A null input is
        // stored as it is.
        if (json != null && json.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            json = json.substring(1);
        }
        this.json = json;
    }

    // Returns the next character that is not whitespace or part of a #, // or /* */ comment, or -1 at the end.
    private int nextClean() throws JSONException {
        while (this.index < this.json.length()) {
            int pos = this.index;
            // The cursor moves past the character before it is examined, so a returned character
            // counts as consumed.
            this.index = pos + 1;
            char ch = this.json.charAt(pos);
            if (!(ch == '\t' || ch == '\n' || ch == '\r' || ch == ' ')) {
                if (ch == '#') {
                    skipToEndOfLine();
                } else if (ch != '/') {
                    return ch;
                } else {
                    // A '/' at the very end is returned as an ordinary character.
                    if (this.index == this.json.length()) {
                        return ch;
                    }
                    char nextCh = this.json.charAt(this.index);
                    if (nextCh == '*') {
                        this.index++;
                        int commentEnd = this.json.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}), this.index);
                        if (commentEnd == -1) {
                            throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                        // The cursor lands two characters past the start of the match, so the
                        // whole two-character closing marker is skipped.
                        this.index = commentEnd + 2;
                    } else if (nextCh != '/') {
                        // A '/' followed by anything else is returned as is, and the following
                        // character stays unread.
                        return ch;
                    } else {
                        this.index++;
                        skipToEndOfLine();
                    }
                }
            }
        }
        // -1 marks the end of input. Callers treat it as end of input rather than as a character.
        return -1;
    }

    private void skipToEndOfLine() {
        while (this.index < this.json.length()) {
            char ch = this.json.charAt(this.index);
            this.index++;
            // The line break itself is consumed as well.
            if (ch == '\r' || ch == '\n') {
                return;
            }
        }
    }

    private Object readLiteral() throws JSONException {
        // Reads up to a delimiter or line break and leaves the cursor on that character, so the
        // caller's next read sees it.
        String literal = nextTo(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (literal.length() == 0) {
            throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(literal)) {
            return JsonObject.NULL;
        } else {
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(literal)) {
                return Boolean.TRUE;
            }
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(literal)) {
                return Boolean.FALSE;
            }
            // Text without a '.' is first tried as an integer in the chosen radix.
            if (literal.indexOf(46) == -1) {
                int radix = 10;
                if (literal.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) || literal.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    literal = literal.substring(2);
                    radix = 16;
                } else if (literal.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) && literal.length() > 1) {
                    literal = literal.substring(1);
                    radix = 8;
                }
                try {
                    long longValue = Long.parseLong(literal, radix);
                    // Values that fit in an int are returned as Integer, so 42 gives Integer and
                    // 3000000000 gives Long.
                    if (longValue <= 2147483647L && longValue >= -2147483648L) {
                        return Integer.valueOf((int) longValue);
                    }
                    return Long.valueOf(longValue);
                } catch (NumberFormatException ignored) {
                }
            }
            // Integer parsing failed or the text has a '.'. For example, "1e5" fails
            // Long.parseLong and becomes the Double 100000.0.
            try {
                return Double.valueOf(literal);
            } catch (NumberFormatException ignored) {
                // Anything that is not a number comes back as a string, which is how unquoted
                // words are accepted.
                return new String(literal);
            }
        }
    }

    /**
     * Expects the cursor just past a backslash. nextString checks beforehand that a character
     * follows it.
     */
    private char readEscape() throws JSONException {
        String hex;
        char ch = this.json.charAt(this.index);
        this.index++;
        if (ch != 'b') {
            if (ch != 'f') {
                if (ch == 'n') {
                    return '\n';
                }
                if (ch == 'r') {
                    return '\r';
                }
                if (ch == 't') {
                    return '\t';
                }
                if (ch != 'u') {
                    // Unknown escapes yield the character itself, so a backslash before a quote or
                    // '/' gives that character.
                    return ch;
                }
                if (this.index + 4 <= this.json.length()) {
                    String text = this.json;
                    int start = this.index;
                    hex = text.substring(start, start + 4);
                    this.index += 4;
                    try {
                        return (char) Integer.parseInt(hex, 16);
                    } catch (NumberFormatException e) {
                        throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}) + hex);
                    }
                } else {
                    throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
            // Reached only for 'f'. The outer branch leaves only 'b' for the final return.
            return '\f';
        }
        return '\b';
    }

    /**
     * Expects the opening brace to be consumed already, and returns after consuming the closing
     * one.
     */
    private JsonObject readObject() throws JSONException {
        JsonObject result = new JsonObject();
        int firstChar = nextClean();
        if (firstChar == 125) {
            return result;
        }
        if (firstChar != -1) {
            // Un-reads the peeked character for nextValue. At the end nothing is un-read, and
            // nextValue then reports the end of input.
            back();
        }
        int separator;
        do {
            // Keys come from nextValue, so quoted strings and bare words pass, while numbers,
            // booleans and nested values are rejected below.
            Object key = nextValue();
            if (!(key instanceof String)) {
                if (key == null) {
                    throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}) + key + StringDecoder.decode(new byte[]{}, new byte[]{}) + key.getClass().getName());
            }
            int keySeparator = nextClean();
            if (keySeparator != 58 && keySeparator != 61) {
                throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
            }
            // An optional '>' after '=' lets keys use '=>' as well.
            if (this.index < this.json.length() && this.json.charAt(this.index) == '>') {
                this.index++;
            }
            result.put((String) key, nextValue());
            separator = nextClean();
        } while (separator == 44 || separator == 59);
        if (separator != 125) {
            throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return result;
    }

    /**
     * Line breaks always end the run. With no delimiter left, the rest of the input is returned
     * and the cursor ends at the end.
     */
    private String nextTo(String delimiters) {
        int start = this.index;
        while (this.index < this.json.length()) {
            char ch = this.json.charAt(this.index);
            if (ch == '\r' || ch == '\n' || delimiters.indexOf(ch) != -1) {
                return this.json.substring(start, this.index);
            }
            this.index++;
        }
        return this.json.substring(start);
    }

    /**
     * Expects the opening bracket to be consumed already, and returns after consuming the closing
     * one.
     */
    private JsonArray readArray() throws JSONException {
        JsonArray result = new JsonArray();
        boolean sawElement = false;
        while (true) {
            int ch = nextClean();
            if (ch == -1) {
                throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (ch == 44 || ch == 59) {
                // A separator with no value before it adds null, so "[,]" gives [null, null],
                // "[1,]" gives [1, null] and "[]" stays empty.
                result.add(null);
                sawElement = true;
            } else if (ch == 93) {
                if (sawElement) {
                    result.add(null);
                }
                return result;
            } else {
                back();
                result.add(nextValue());
                int separator = nextClean();
                if (separator != 44 && separator != 59) {
                    if (separator == 93) {
                        return result;
                    }
                    throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                sawElement = true;
            }
        }
    }

    /**
     * Steps back one character, clamped at 0. It is only meaningful right after a read.
     */
    public void back() {
        int pos = this.index - 1;
        this.index = pos;
        if (pos == -1) {
            this.index = 0;
        }
    }

    /**
     * Throws if fewer than length characters remain, and then leaves the cursor unchanged.
     */
    public String nextChars(int length) throws JSONException {
        if (this.index + length <= this.json.length()) {
            String text = this.json;
            int start = this.index;
            String chars = text.substring(start, start + length);
            this.index += length;
            return chars;
        }
        throw syntaxError(length + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Reports the end of input as 0 instead of -1.
     */
    public char nextCleanChar() throws JSONException {
        int ch = nextClean();
        if (ch == -1) {
            return 0;
        }
        return (char) ch;
    }

    /**
     * A quote starts a string, '[' an array and '{' an object. Anything else is un-read and parsed
     * as a literal.
     */
    public Object nextValue() throws JSONException {
        int ch = nextClean();
        if (ch == -1) {
            throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (ch == 34 || ch == 39) {
            return nextString((char) ch);
        } else {
            if (ch == 91) {
                return readArray();
            }
            if (ch != 123) {
                back();
                return readLiteral();
            }
            return readObject();
        }
    }

    /**
     * True while any character remains, including trailing whitespace.
     */
    public boolean more() {
        return this.index < this.json.length();
    }

    /**
     * Expects the cursor just past the opening quote. A StringBuilder is created only at the first
     * escape, so text without escapes comes back as a single substring.
     */
    public String nextString(char quote) throws JSONException {
        StringBuilder sb;
        int start = this.index;
        StringBuilder builder = null;
        while (this.index < this.json.length()) {
            int pos = this.index;
            this.index = pos + 1;
            char ch = this.json.charAt(pos);
            if (ch == quote) {
                if (builder == null) {
                    return new String(this.json.substring(start, this.index - 1));
                }
                return builder.append(this.json, start, this.index - 1).toString();
            } else if (ch == '\\') {
                if (this.index == this.json.length()) {
                    throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                if (builder == null) {
                    sb = new StringBuilder();
                } else {
                    sb = builder;
                }
                // Copies the raw text since the last escape, then the decoded escape, and restarts
                // the raw run after it. For example, a\nb gives "a", a newline, then "b".
                sb.append(this.json, start, this.index - 1).append(readEscape());
                builder = sb;
                start = this.index;
            }
        }
        // The input ended before the closing quote.
        throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Builds the exception without throwing it. The message includes the cursor and the full text
     * from toString.
     */
    public JSONException syntaxError(String message) {
        return new JSONException(message + this);
    }

    /**
     * Returns 0 at the end, without moving the cursor.
     */
    public char next() {
        if (this.index < this.json.length()) {
            String text = this.json;
            int pos = this.index;
            this.index = pos + 1;
            return text.charAt(pos);
        }
        return 0;
    }

    /**
     * Puts the cursor just after the match, or at the end of input when the target is absent.
     */
    public void skipPast(String target) {
        int pos = this.json.indexOf(target, this.index);
        if (pos == -1) {
            this.index = this.json.length();
        } else {
            this.index = target.length() + pos;
        }
    }

    /**
     * Puts the cursor on the target, not past it. When the target is absent the cursor does not
     * move and 0 is returned.
     */
    public char skipTo(char target) {
        int pos = this.json.indexOf(target, this.index);
        if (pos != -1) {
            this.index = pos;
            return target;
        }
        return 0;
    }

    public String nextToTrimmed(String delimiters) {
        if (delimiters != null) {
            return nextTo(delimiters).trim();
        }
        throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String nextToTrimmedChar(char delimiter) {
        return nextTo(String.valueOf(delimiter)).trim();
    }

    /**
     * Consumes exactly one character without skipping whitespace. At the end, next() gives 0,
     * which fails unless 0 was expected.
     */
    public char expect(char expected) throws JSONException {
        char next = next();
        if (next == expected) {
            return next;
        }
        throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}) + expected + StringDecoder.decode(new byte[]{}, new byte[]{}) + next);
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + this.index + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.json;
    }

    /**
     * Value of a single hex digit in either case. For example, 'b' gives 11 and 'G' gives -1.
     */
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
