/*
 * Fans one login flow out to all waiting callbacks. onResult ends the round and empties the queue,
 * while onResp and onUserInfo are delivered without clearing it.
 */
package unnamed;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.talratra.guang.base.beans.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 排队等候微信登录结果的回调：结果送给每个排队的回调，登录结果送出后队列清空。
 */
public class CallbackQueue implements LoginCallback4 {

    /**
     * Copy-on-write, so callbacks can be added while a delivery loop walks its own snapshot,
     * without a ConcurrentModificationException.
     */
    private final List<LoginCallback4> callbacks = new CopyOnWriteArrayList<>();

    public void enqueue(LoginCallback4 callback) {
        // A null callback is ignored.
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    @Override
    public void onResult(AdSlotInfo result) {
        for (LoginCallback4 callback : callbacks) {
            callback.onResult(result);
        }
        callbacks.clear();
    }

    @Override
    public void onResp(BaseResp resp) {
        for (LoginCallback4 callback : callbacks) {
            callback.onResp(resp);
        }
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        for (LoginCallback4 callback : callbacks) {
            callback.onUserInfo(userInfo);
        }
    }
}
