/*
 * Mutable pair of an integer code and a message; the no-argument constructor leaves code 0 and
 * message null.
 */
package unnamed;

public class CodeMessage {

    private int code;
    private String message;

    public CodeMessage() {
    }

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // message is concatenated unchanged, so a null message prints as the text null.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message + '\'' + '}';
    }
}
