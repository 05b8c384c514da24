/*
 * Parses a fixed JSON string into a BottomAdPoolConfig and hands the result to a callback.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.BottomAdPoolConfig;

/**
 * 一个用于加载底部广告池配置的加载器
 */
public class BottomAdPoolConfigLoader {

    /**
     * Decoded once per loader instance, then reused by every loadConfig call.
     */
    private final String configJson = StringDecoder.decode(new byte[]{}, new byte[]{});

    public void loadConfig(BiddingCallback<BottomAdPoolConfig> callback) {

        // Parsing runs on each call; if it throws, the exception leaves loadConfig and the
        // callback is not invoked.
        BottomAdPoolConfig config = JSON.parseObject(configJson, BottomAdPoolConfig.class);
        // With a null callback the parsed config is discarded.
        if (callback != null) {
            callback.onSuccess(config);
        }

    }
}
