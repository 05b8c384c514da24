/*
 * Serves the locator contract's city from the user info held by the registered UserService, and
 * reports nothing else: status queries always end in an error callback, and network type and SIM
 * state are always -1.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.talratra.guang.base.beans.UserInfo;

public class CityLocator extends BaseLocator implements LocatorContract {

    @Override
    public void init(Application application) {
        super.init(application);
    }

    @Override
    public String getCurrentCity() {
        // Only a null UserInfo gives a null city; getModule must return a service here.
        UserInfo userInfo = AdModuleRegistry
                .getModule(UserService.class).getUserInfo();
        return userInfo != null ? userInfo.getCurrentCity() : null;
    }

    @Override
    public void queryStatus(Context context, BiddingCallback<Boolean> callback) {
        // A null callback makes this call do nothing.
        if (callback != null) callback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public int getNetType(Context context) {
        return -1;
    }

    @Override
    public int getSimState(Context context) {
        return -1;
    }
}
