/*
 * Wraps four endpoints of an ad backend as request methods on BaseAdClient. Each method passes its
 * decoded endpoint path through buildUrl, which joins it with the build type and the base path
 * from getPath to form the signed URL. It then configures a request from newRequest with the
 * caller's listeners and a retry count of 1, and sends it. The bodies differ: none, a JSON array
 * of key/value objects, or a JSON object with four fields.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdReportApi extends BaseAdClient {
  /**
   * Decoded once at class load; each constant picks the endpoint for one method below.
   */
  private static final String reportPath = StringDecoder.decode(new byte[]{}, new byte[]{});
  private static final String configPath = StringDecoder.decode(new byte[]{}, new byte[]{});
  private static final String requestPath = StringDecoder.decode(new byte[]{}, new byte[]{});
  private static final String listPath = StringDecoder.decode(new byte[]{}, new byte[]{});

  public AdReportApi(Context mContext) {
    super(mContext);
  }

  @Override
  public String buildUrl(String path) {
    // The base path from getPath is the second argument, so it and the endpoint path feed every
    // URL built here.
    return DeviceParamHelper.buildSignature(DeviceParamHelper.getBuildType(), getPath(), path);
  }

  /**
   * 发送不带请求体的请求
   *
   * @param successListener 成功返回
   * @param errorListener 错误返回
   */
  public void getRequest(
      RequestCallbacks.SuccessListener<JSONObject> successListener,
      RequestCallbacks.ErrorListener errorListener) {
    // Null params means no body is attached; only the endpoint distinguishes this from
    // fetchConfig.
    newRequest()
        .setUrl(buildUrl(requestPath))
        .setParams(null)
        .setSuccessListener(successListener)
        .setErrorListener(errorListener)
        .setRetryCount(1)
        .build()
        .send();
  }

  /**
   * 以 JSON 数组的形式提交键值对
   *
   * @param successListener 成功返回
   * @param errorListener 错误返回
   */
  public void postKeyValues(
      Map<String, String> params,
      RequestCallbacks.SuccessListener<JSONObject> successListener,
      RequestCallbacks.ErrorListener errorListener) {
    // Each map entry becomes its own object under two decoded keys, so two entries give an array
    // of two objects and an empty map sends an empty array; params must not be null, since
    // entrySet is called on it.
    JSONArray body = new JSONArray();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      JSONObject json = new JSONObject();
      try {
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), entry.getKey());
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), entry.getValue());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      body.put(json);
    }
    // setArrayParams is used because the body here is an array, not an object.
    newRequest()
        .setUrl(buildUrl(listPath))
        .setArrayParams(body)
        .setSuccessListener(successListener)
        .setErrorListener(errorListener)
        .setRetryCount(1)
        .build()
        .send();
  }

  /**
   * 提交包含四个字段的 JSON 对象
   *
   * @param successListener 成功返回
   * @param errorListener 错误返回
   */
  public void postReport(
      String key,
      String value,
      String appName,
      String appPackage,
      RequestCallbacks.SuccessListener<JSONObject> successListener,
      RequestCallbacks.ErrorListener errorListener) {
    JSONObject body = new JSONObject();
    try {
      body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), key);
      body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
      body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appName);
      body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appPackage);
    } catch (Exception e) {
      e.printStackTrace();
    }
    newRequest()
        .setUrl(buildUrl(reportPath))
        .setParams(body)
        .setSuccessListener(successListener)
        .setErrorListener(errorListener)
        .setRetryCount(1)
        .build()
        .send();
  }

  /**
   * 发送不带请求体的请求
   *
   * @param successListener 成功返回
   * @param errorListener 错误返回
   */
  public void fetchConfig(
      RequestCallbacks.SuccessListener<JSONObject> successListener,
      RequestCallbacks.ErrorListener errorListener) {
    newRequest()
        .setUrl(buildUrl(configPath))
        .setParams(null)
        .setSuccessListener(successListener)
        .setErrorListener(errorListener)
        .setRetryCount(1)
        .build()
        .send();
  }

  @Override
  public String getPath() {
    // Base path shared by all four endpoints through buildUrl.
    return StringDecoder.decode(new byte[]{}, new byte[]{});
  }
}
