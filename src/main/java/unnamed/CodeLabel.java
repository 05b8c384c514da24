/*
 * Mutable value pair of an int code and a String label, built either with the empty constructor
 * and setters or with the two-argument constructor. toString puts decoded text between the fields
 * and ends with a quote and a closing brace.
 */
package unnamed;

public class CodeLabel {
    private int code;
    private String label;

    public CodeLabel() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + label + '\'' + '}';
    }

    public CodeLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
