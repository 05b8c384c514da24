/*
 * Two outcomes; a failure carries an int code and a message.
 */
package unnamed;

/** 微信支付的结果：code 1 取消，2 失败或微信不可用，3 其它错误 */
public interface PayCallback {

    void onSuccess();

    void onFailure(int code, String message);
}
