/*
 * Plain holder for preload inputs: two public fields, plus getters for a private group key, a JSON
 * flag and a controller.
 */
package unnamed;

/**
 * 预加载请求参数：广告位、分组与负责加载的控制器（AdPreloader.preloadPosition 读取）
 */
public class AdLoadParams {

    /** 广告位 key */
    public String fetchLoader;

    /** 日志标签 */
    public String compareLoaders;

    private String groupKey;

    private boolean jsonPosition;

    private AdLoadController controller;

    public String getGroupKey() {
        return groupKey;
    }

    /** 是否 JSON 广告位 */
    public boolean groupKey() {
        return jsonPosition;
    }

    public AdLoadController bidResults() {
        return controller;
    }
}
