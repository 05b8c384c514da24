/*
 * Declares one abstract method, build, which returns a JSONObject.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 宿主提供的设备信息（LogConfigProvider 以 lambda 给出），SdkCore.buildRequestJson 读取。
 */
public interface AdStrategy {

    JSONObject build();
}
