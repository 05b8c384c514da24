/*
 * Keeps two LoginCallback4 implementations and returns one of them according to a mode. Mode 1
 * gets FallbackCallback and every other mode gets PrimaryCallback. Both handle an AdSlotInfo the
 * same way. A top-ranked, enabled result is dispatched at once, a top-ranked disabled one first
 * goes through UserService.login, and anything else, including null, is dispatched directly.
 * Dispatch sends the result to each listener in the list and then clears the list, so each
 * listener gets at most one result; PrimaryCallback notifies next before the list.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.base.net.YGServerError;

import java.util.List;

/**
 * 按模式选择回调的组合器。
 */
public class CallbackChain {

    private final LoginCallback4 fallbackCallback;
    private final LoginCallback4 primaryCallback;

    public static final class PrimaryCallback implements LoginCallback4 {

        /**
         * May be null, in which case only the list receives results and responses.
         */
        private LoginCallback4 next;

        private final List<LoginCallback4> fallbacks;

        public PrimaryCallback(LoginCallback4 next, List<LoginCallback4> fallbacks) {
            this.fallbacks = fallbacks;
            this.next = next;
        }

        /**
         * Turns a failed login into a result. The rank is the server error code for a
         * YGServerError and -1 for any other error, and the error message becomes the position id.
         */
        private void handleError(VolleyError error) {
            AdSlotInfo adSlotInfo = new AdSlotInfo();
            if (error instanceof YGServerError) {
                adSlotInfo.setRank(((YGServerError) error).getErrorCode());
            } else {
                adSlotInfo.setRank(-1);
            }
            adSlotInfo.setPosId(error.getMessage());
            dispatchResult(adSlotInfo);
        }

        /**
         * next is called before the list. Clearing afterwards means a later dispatch reaches only
         * next unless listeners are added again, and it needs a list that supports clear.
         */
        private void dispatchResult(AdSlotInfo adSlotInfo) {
            if (null != next) {
                next.onResult(adSlotInfo);
            }
            for (LoginCallback4 callback : fallbacks) {
                if (null != callback) {
                    callback.onResult(adSlotInfo);
                }
            }
            fallbacks.clear();
        }

        private void handleUserInfo(AdSlotInfo adSlotInfo, UserInfo userInfo) {
            LogUtil.logInfo(null, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + userInfo);
            dispatchResult(adSlotInfo);
        }

        @Override
        public void onResult(AdSlotInfo adSlotInfo) {
            // Only a top-ranked result can trigger the login step; any other result is passed on
            // unchanged.
            if (null != adSlotInfo && adSlotInfo.isTopRank()) {
                if (adSlotInfo.isEnabled()) {
                    dispatchResult(adSlotInfo);
                } else {
                    // Copied into a final local so the lambdas can capture it; after a successful
                    // login this same slot is dispatched, and the user info is only logged.
                    final AdSlotInfo tempSlot = adSlotInfo;
                    AdModuleRegistry.getModule(UserService.class)
                            .login(adSlotInfo, userInfo -> handleUserInfo(tempSlot, userInfo),
                                    error -> handleError(error));
                }
            } else {
                // A null result is replaced by a placeholder with rank -1, so listeners never
                // receive null from this path.
                if (null == adSlotInfo) {
                    adSlotInfo = new AdSlotInfo();
                    adSlotInfo.setRank(-1);
                    adSlotInfo.setPosId(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                }
                dispatchResult(adSlotInfo);
            }
        }

        /**
         * Responses do not clear the list, so listeners still waiting for onResult also get them.
         */
        @Override
        public void onResp(BaseResp baseResp) {
            if (null != next) {
                next.onResp(baseResp);
            }
            for (LoginCallback4 callback : fallbacks) {
                if (null != callback) {
                    callback.onResp(baseResp);
                }
            }
        }

        /**
         * Left empty; user info arrives through the login success lambda, not through this method.
         */
        @Override
        public void onUserInfo(UserInfo userInfo) {
        }
    }

    /**
     * Follows the same flow as PrimaryCallback but has no next callback, so only the list is
     * notified.
     */
    public static final class FallbackCallback implements LoginCallback4 {

        private final List<LoginCallback4> fallbacks;

        public FallbackCallback(List<LoginCallback4> fallbacks) {
            this.fallbacks = fallbacks;
        }

        private void handleError(VolleyError error) {
            AdSlotInfo adSlotInfo = new AdSlotInfo();
            if (error instanceof YGServerError) {
                adSlotInfo.setRank(((YGServerError) error).getErrorCode());
            } else {
                adSlotInfo.setRank(-1);
            }
            adSlotInfo.setPosId(error.getMessage());
            dispatchResult(adSlotInfo);
        }

        private void dispatchResult(AdSlotInfo adSlotInfo) {
            for (LoginCallback4 callback : fallbacks) {
                if (null != callback) {
                    callback.onResult(adSlotInfo);
                }
            }
            fallbacks.clear();
        }

        private void handleUserInfo(AdSlotInfo adSlotInfo, UserInfo userInfo) {
            LogUtil.logInfo(null, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + userInfo);
            dispatchResult(adSlotInfo);
        }

        @Override
        public void onResult(AdSlotInfo adSlotInfo) {
            if (null != adSlotInfo && adSlotInfo.isTopRank()) {
                if (adSlotInfo.isEnabled()) {
                    dispatchResult(adSlotInfo);
                } else {
                    final AdSlotInfo tempSlot = adSlotInfo;
                    AdModuleRegistry.getModule(UserService.class)
                            .login(adSlotInfo, userInfo -> handleUserInfo(tempSlot, userInfo),
                                    error -> handleError(error));
                }
            } else {
                if (null == adSlotInfo) {
                    adSlotInfo = new AdSlotInfo();
                    adSlotInfo.setRank(-1);
                    adSlotInfo.setPosId(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                }
                dispatchResult(adSlotInfo);
            }
        }

        @Override
        public void onResp(BaseResp baseResp) {
            for (LoginCallback4 callback : fallbacks) {
                if (null != callback) {
                    callback.onResp(baseResp);
                }
            }
        }

        @Override
        public void onUserInfo(UserInfo userInfo) {
        }
    }

    /**
     * Mode 1 selects the fallback chain, and 2 and any other value select the primary one.
     */
    public LoginCallback4 getCallback(int recoveryMode) {
        if (recoveryMode == 1) {
            return fallbackCallback;
        } else {
            if (recoveryMode == 2) {
                return primaryCallback;
            } else {
                return primaryCallback;
            }
        }
    }

    /**
     * Both lists are stored by reference. Listeners that callers add later are still notified, and
     * dispatch clears the callers' own lists in place.
     */
    public CallbackChain(List<LoginCallback4> primaryFallbacks, List<LoginCallback4> fallbacks,
                         LoginCallback4 next) {
        this.fallbackCallback = new FallbackCallback(fallbacks);
        this.primaryCallback = new PrimaryCallback(next, primaryFallbacks);
    }
}
