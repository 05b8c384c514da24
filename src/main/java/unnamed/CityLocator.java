package unnamed;

import android.app.Application;
import android.content.Context;

import com.talratra.guang.base.beans.UserInfo;

public class CityLocator extends BaseLocator implements LocatorContract {

    @Override
    public void initialize(Application application) {
        super.initialize(application);
    }

    @Override
    public String getCurrentCity() {
        UserInfo userInfo = AdModuleRegistry
                .getModule(UserService.class).getUserInfo();
        return userInfo != null ? userInfo.getCurrentCity() : null;
    }

    @Override
    public void queryStatus(Context context, BiddingCallback<Boolean> callback) {
        if (callback != null) callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public int getPriority(Context context) {
        return -1;
    }

    @Override
    public int getSortOrder(Context context) {
        return -1;
    }
}
