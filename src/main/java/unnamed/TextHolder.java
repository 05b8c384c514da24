/*
 * Immutable wrapper around one string; getValue and getRawValue both return it unchanged. toString
 * puts the string between two StringDecoder results, followed by Object's default identity string.
 */
package unnamed;

import androidx.annotation.NonNull;

public class TextHolder {

    private final String value;

    public TextHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getRawValue() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{}) + value + StringDecoder.decode(new byte[]{}, new byte[]{}) + super.toString();
    }
}
