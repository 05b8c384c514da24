package unnamed;

import android.content.Context;

/**
 * 默认的广告提供者，继承自AbstractPlugin。
 */
public class FallbackAdProvider extends AbstractPlugin {

    /**
     * 构造方法，创建后调用 {@link #resume()}。
     */
    public FallbackAdProvider() {
        this.resume();
    }

    /**
     * 获取广告提供者的名称。
     *
     * @return 广告提供者的名称
     */
    @Override
    public String getName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 判断特定广告位是否受支持。
     *
     * @param adPlacement 广告位标识
     * @return 始终为true
     */
    @Override
    public boolean isSupported(int adPlacement) {
        return true;
    }

    /**
     * 初始化方法，此处不执行任何操作。
     *
     * @param context    应用程序的上下文
     * @param adPlaceConfig 广告位配置信息
     */
    @Override
    public void onInit(Context context, AdConfig3 adPlaceConfig) {
    }

    /**
     * 判断特定广告位是否被禁用。
     *
     * @param adPlacement 广告位标识
     * @return 始终为false，不禁用任何广告位
     */
    @Override
    public boolean isDisabledFor(int adPlacement) {
        return false;
    }
}
