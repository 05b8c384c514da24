/*
 * Receives the outcome of an account info request: the AccountInfo on success, or a message on
 * failure.
 */
package unnamed;

/** 账号信息请求的回调 */
public interface AccountInfoCallback {

    void onSuccess(AccountInfo accountInfo);

    void onFailure(String message);
}
