/*
 * Location and network queries; queryStatus hands its Boolean to a BiddingCallback instead of
 * returning it.
 */
package unnamed;

import android.content.Context;

/**
 * 位置与网络信息模块（CityLocator 实现）。
 */
public interface LocatorContract extends AdFunction {

    String getCurrentCity();

    void queryStatus(Context context, BiddingCallback<Boolean> callback);

    /** 网络类型，未知时不大于 0 */
    int getNetType(Context context);

    /** SIM 卡状态，未知时不大于 0 */
    int getSimState(Context context);
}
