/*
 * Reports either the user info or a failure message.
 */
package unnamed;

import com.talratra.guang.base.beans.UserInfo;

/** 用户信息的结果 */
public interface UserInfoListener {

    void onSuccess(UserInfo userInfo);

    void onFailed(String message);
}
