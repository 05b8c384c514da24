/*
 * Turns network errors into the code and message pair that ErrorResponse keeps.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.talratra.guang.base.net.YGServerError;

/** 内购请求的错误：错误码与信息 */
public class PayError extends ErrorResponse {

    public PayError(int code, String message) {
        super(code, message);
    }

    /** 网络错误：服务端错误取其错误码，其它为 -1 */
    public static PayError fromError(VolleyError error) {
        // Server errors keep their own code. Any other error, including null, gets -1, and a null
        // error also gives a null message.
        if (error instanceof YGServerError) {
            return new PayError(((YGServerError) error).getErrorCode(), error.getMessage());
        }
        return new PayError(-1, error == null ? null : error.getMessage());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
