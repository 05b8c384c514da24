/*
 * Same shape as PayCallback: success, or failure with a code and a message.
 */
package unnamed;

/** 支付宝支付的结果：失败时 code 为支付宝的结果码（或 500-502） */
public interface PayCallback2 {

    void onSuccess();

    void onFailure(int code, String message);
}
