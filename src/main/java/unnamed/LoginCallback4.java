/*
 * Three separate callbacks; the login result is typed as AdSlotInfo and the raw reply as the SDK's
 * BaseResp.
 */
package unnamed;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.talratra.guang.base.beans.UserInfo;

/** 微信登录的回调：登录结果、微信的原始回答、用户信息 */
public interface LoginCallback4 {

    void onResult(AdSlotInfo result);

    void onResp(BaseResp resp);

    void onUserInfo(UserInfo userInfo);
}
