/*
 * Two-outcome callback: a UserInfo2 on success, a message on failure.
 */
package unnamed;

/** 用户信息请求的回调 */
public interface LoginCallback2 {

    void onSuccess(UserInfo2 userInfo);

    void onFailure(String message);
}
