/*
 * Declares the reporting contract for ads: a status report returning an int, a plain event log,
 * and a failure log carrying an error code and message.
 */
package unnamed;

/*
 * 广告数据上报接口
 */
public interface AdReporter {
    String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 广告状态上报
     */
    int reportStatus(String ecode, String sceneId, String moduleId, boolean needCallback, boolean needReal);

    /**
     * 上报事件
     */
    void logEvent(String sceneId, String adUnitId, String moduleId);

    /**
     * 上报失败事件，附带错误码和错误信息
     */
    void logFailure(String sceneId, String adUnitId, String moduleId, int msgCode, String msg);
}
