/*
 * Creates ad loaders and platform plugins by reflection from the remote configuration that
 * AdPlatformManager returns for an adapter name. Each path looks up the RemoteAdInfo, instantiates
 * the configured class through its no-argument constructor and casts it, and a failed lookup or
 * instantiation yields null instead of an exception.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderFactory {

    public static AdLoader createAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem strategy, AdListener2 adListener, AdRequestParams request, String adResponseId) {
        String tag = StringDecoder.decode(new byte[]{}, new byte[]{}) + adResponseId + StringDecoder.decode(new byte[]{}, new byte[]{});
        // A null plugin maps to the empty adapter name, which is still looked up.
        String adapterName = plugin != null ? plugin.getName() : "";

        // 获取远程配置
        RemoteAdInfo adInfo = AdPlatformManager.getConfig(adapterName);

        // 从远程配置加载 Loader
        AdLoaderFactory6 factory = null;
        if (adInfo != null) {
            factory = instantiateLoader(adInfo.loaderFactoryClass);
        }

        if (factory != null) {
            // Creation is handed entirely to the remotely configured factory, with the same
            // arguments.
            return factory.createAdLoader(context, plugin, strategy, adListener, request, adResponseId);
        }

        LogUtil.logWarn(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adapterName + StringDecoder.decode(new byte[]{}, new byte[]{}));

        return null;
    }

    private static AdLoaderFactory6 instantiateLoader(Class<?> clazz) {
        try {
            // A null class, a missing no-arg constructor or a class of the wrong type all land in
            // the catch and return null.
            return (AdLoaderFactory6) clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 根据平台名称并创建提供者
     *
     * @param adapterName 平台名称
     * @return 创建的提供者实例，如果创建失败则返回null
     */
    public static AbstractPlugin createProvider(String adapterName) {
        RemoteAdInfo adInfo = AdPlatformManager.getConfig(adapterName);
        if (adInfo != null) {
            return instantiateProvider(adInfo.sdkInitializerClass);
        }
        return null;
    }

    private static AbstractPlugin instantiateProvider(Class<?> clazz) {
        AbstractPlugin provider = null;
        try {
            // Unlike instantiateLoader, a null class is checked before reflection, and any failure
            // is swallowed so provider stays null.
            if (clazz != null) {
                provider = (AbstractPlugin) clazz.newInstance();
            }
        } catch (Exception e) {
        }

        if (provider != null) {
            // Logged only when instantiation succeeded.
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + provider.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + provider);
        }

        return provider;
    }
}
