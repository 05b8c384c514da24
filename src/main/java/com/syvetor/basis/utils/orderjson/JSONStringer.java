/*
 * Builds JSON text in out while keeping a stack of Scope values, one for each open array or
 * object. Before each key or value, the top scope decides whether a comma, colon or newline goes
 * first, and then the scope moves on: EMPTY_ARRAY to NONEMPTY_ARRAY, and EMPTY_OBJECT to
 * DANGLING_KEY to NONEMPTY_OBJECT. Calls must nest: open, then keys and values, then the matching
 * close, and misuse throws JSONException. Nested JsonArray and JsonObject values are handed to
 * their own writeTo with this stringer.
 */
package com.syvetor.basis.utils.orderjson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

import unnamed.JsonArray;
import unnamed.JsonObject;

/**
 * Writes the insertion-ordered {@link JsonObject} and {@link JsonArray} as JSON text, optionally
 * indented. Values are written through {@link #value(Object)}; a scope is opened with
 * {@link #open(Scope, String)} and closed with {@link #close(Scope, Scope, String)}.
 */
public class JSONStringer {

    /** The output so far. */
    public final StringBuilder out = new StringBuilder();

    /** Where the writer is in the structure. */
    public enum Scope {
        EMPTY_ARRAY,
        NONEMPTY_ARRAY,
        EMPTY_OBJECT,
        DANGLING_KEY,
        NONEMPTY_OBJECT,
        /**
         * No method here pushes NULL; beforeValue accepts it as a top scope that needs no
         * separator.
         */
        NULL,
    }

    /**
     * Holds one entry per open array or object, innermost last; when empty, either nothing has
     * been written yet or the root is complete.
     */
    private final List<Scope> stack = new ArrayList<>();
    /**
     * Null means compact output; otherwise this text is repeated once per nesting level after each
     * newline.
     */
    private final String indent;

    public JSONStringer() {
        indent = null;
    }

    public JSONStringer(int indentSpaces) {
        // A negative indentSpaces makes the array allocation throw NegativeArraySizeException; 0
        // gives an empty indent that still adds newlines.
        char[] chars = new char[indentSpaces];
        Arrays.fill(chars, ' ');
        indent = new String(chars);
    }

    public JSONStringer array() throws JSONException {
        return open(Scope.EMPTY_ARRAY, "[");
    }

    public JSONStringer endArray() throws JSONException {
        return close(Scope.EMPTY_ARRAY, Scope.NONEMPTY_ARRAY, "]");
    }

    public JSONStringer object() throws JSONException {
        return open(Scope.EMPTY_OBJECT, "{");
    }

    public JSONStringer endObject() throws JSONException {
        return close(Scope.EMPTY_OBJECT, Scope.NONEMPTY_OBJECT, "}");
    }

    /** Opens a scope: writes the opening text and enters {@code empty}. */
    public JSONStringer open(Scope empty, String openBracket) throws JSONException {
        // An empty stack with output already present means a root was closed, so a second root is
        // refused.
        if (stack.isEmpty() && out.length() > 0) {
            throw new JSONException("Nesting problem: multiple top-level roots");
        }
        // Runs before the push so the separator belongs to the enclosing scope, for example the
        // comma before a second array element.
        beforeValue();
        stack.add(empty);
        out.append(openBracket);
        return this;
    }

    /** Closes the current scope, which must be {@code empty} or {@code nonempty}. */
    public JSONStringer close(Scope empty, Scope nonempty, String closeBracket) throws JSONException {
        Scope context = peek();
        // Accepting either state lets endArray close [] as well as [1].
        if (context != nonempty && context != empty) {
            throw new JSONException("Nesting problem");
        }
        // Popped before newline runs, so the closing bracket is indented one level less than the
        // contents.
        stack.remove(stack.size() - 1);
        // An empty scope gets no newline, so an empty array prints as [] even when indenting.
        if (context == nonempty) {
            newline();
        }
        out.append(closeBracket);
        return this;
    }

    private Scope peek() throws JSONException {
        if (stack.isEmpty()) {
            throw new JSONException("Nesting problem");
        }
        return stack.get(stack.size() - 1);
    }

    /**
     * The caller must make sure the stack is non-empty; every caller here reaches it after peek or
     * a non-empty check.
     */
    private void replaceTop(Scope topOfStack) {
        stack.set(stack.size() - 1, topOfStack);
    }

    public JSONStringer value(Object value) throws JSONException {
        // A value outside any array or object is refused, so a scalar cannot be written at the top
        // level.
        if (stack.isEmpty()) {
            throw new JSONException("Nesting problem");
        }
        // Nested containers go to their own writeTo and skip the scalar path below.
        if (value instanceof JsonArray) {
            ((JsonArray) value).writeTo(this);
            return this;
        } else if (value instanceof JsonObject) {
            ((JsonObject) value).writeTo(this);
            return this;
        }
        beforeValue();
        // A null reference appends the text null through StringBuilder, Booleans append true or
        // false, and JsonObject.NULL appends its own toString.
        if (value == null || value instanceof Boolean || value == JsonObject.NULL) {
            out.append(value);
        } else if (value instanceof Number) {
            out.append(JsonObject.numberToString((Number) value));
        } else {
            // Any other object, for example a Character or an enum, is written as its quoted
            // toString.
            string(value.toString());
        }
        return this;
    }

    private void string(String value) {
        out.append("\"");
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                // Slash is escaped too, so </ inside a string is written as <\/.
                case '/':
                    out.append('\\').append(c);
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                case '\b':
                    out.append("\\b");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                default:
                    // Other control characters below 0x20 become a backslash, a u and four
                    // lowercase hex digits; for example, char 0x01 gives u0001 after the
                    // backslash.
                    if (c <= 0x1F) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                    break;
            }
        }
        out.append("\"");
    }

    private void newline() {
        // Compact mode adds no whitespace at all.
        if (indent == null) {
            return;
        }
        out.append("\n");
        // Writes one indent per open scope, so depth 2 with a two-space indent gives four spaces.
        for (int i = 0; i < stack.size(); i++) {
            out.append(indent);
        }
    }

    public JSONStringer key(String name) throws JSONException {
        // A null name is refused before any output, so the failed call leaves out unchanged.
        if (name == null) {
            throw new JSONException("Names must be non-null");
        }
        beforeKey();
        string(name);
        return this;
    }

    private void beforeKey() throws JSONException {
        Scope context = peek();
        // A key after an earlier pair needs a comma; keys are allowed only directly inside an
        // object, and a key straight after another key is refused because DANGLING_KEY is neither
        // object state.
        if (context == Scope.NONEMPTY_OBJECT) {
            out.append(',');
        } else if (context != Scope.EMPTY_OBJECT) {
            throw new JSONException("Nesting problem");
        }
        newline();
        // Marks that the next value must be preceded by a colon.
        replaceTop(Scope.DANGLING_KEY);
    }

    private void beforeValue() throws JSONException {
        // No separator is needed at the top level; open relies on this for the root bracket.
        if (stack.isEmpty()) {
            return;
        }
        Scope context = peek();
        if (context == Scope.EMPTY_ARRAY) {
            replaceTop(Scope.NONEMPTY_ARRAY);
            newline();
        } else if (context == Scope.NONEMPTY_ARRAY) {
            out.append(',');
            newline();
        } else if (context == Scope.DANGLING_KEY) {
            // Indented output puts a space after the colon ("a": 1); compact output gives "a":1.
            out.append(indent == null ? ":" : ": ");
            replaceTop(Scope.NONEMPTY_OBJECT);
        } else if (context != Scope.NULL) {
            throw new JSONException("Nesting problem");
        }
    }

    @Override
    public String toString() {
        // Returns null rather than an empty string when nothing has been written.
        return out.length() == 0 ? null : out.toString();
    }
}
