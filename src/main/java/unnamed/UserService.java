/*
 * Interface for the signed-in user: reading the cached user info and the binding states, binding
 * an Alipay user id, and server requests whose results arrive through the RequestCallbacks success
 * and error listeners.
 */
package unnamed;

import com.talratra.guang.base.beans.UserInfo;

import org.json.JSONObject;

/**
 * 用户模块（UserInfoManager 实现）。
 */
public interface UserService extends AdFunction {

    UserInfo getUserInfo();

    /** 是否已绑定微信 */
    boolean isBindWeixin();

    /** 是否已绑定支付宝 */
    boolean isBindAli();

    void bindAliUser(String aliUserId);

    /** 用户创建时间 */
    long getCtime();

    /** 以 id 提交用户请求 */
    void postUserRequest(String type, RequestCallbacks.SuccessListener<JSONObject> listener, RequestCallbacks.ErrorListener errorListener);

    /** 用过本地缓存时，再从服务端刷新一次 */
    void retryPendingRefresh();

    /** 以微信登录的结果向服务端登录，得到用户信息 */
    void login(AdSlotInfo request, RequestCallbacks.SuccessListener<UserInfo> listener, RequestCallbacks.ErrorListener errorListener);
}
