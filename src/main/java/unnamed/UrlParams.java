/*
 * Merges a map of query parameters into a URL string. A key whose value in the parsed URL is
 * missing or empty is queued and appended with Uri.Builder. A key that already has a value is
 * rewritten in the string by replaceQueryParam.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlParams {

  public static String addOrReplaceParams(String url, Map<String, String> params) {
    Uri tempUrl = Uri.parse(url);
    Map<String, String> map = new HashMap<>();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      String key = entry.getKey();
      if (TextUtils.isEmpty(tempUrl.getQueryParameter(key))) {
        map.put(key, entry.getValue());
      } else {
        url = replaceQueryParam(url, key, entry.getValue());
      }
    }

    // Queued keys come from a HashMap, so the order in which they are appended is not fixed.
    if (map.size() > 0) {
      Uri uri = Uri.parse(url);
      Uri.Builder builder = uri.buildUpon();
      for (Map.Entry<String, String> entry : map.entrySet()) {
        builder.appendQueryParameter(entry.getKey(), entry.getValue());
      }
      url = builder.toString();
    }
    return url;
  }

  /**
   * Rewrites every match of a pattern built around the key using String.replaceAll; an empty URL
   * or key returns the URL unchanged.
   */
  private static String replaceQueryParam(String url, String queryParam, String newValue) {
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(queryParam)) {
      return url;
    }
    return url.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}) + queryParam + StringDecoder.decode(new byte[]{}, new byte[]{}),
        queryParam + StringDecoder.decode(new byte[]{}, new byte[]{}) + newValue);
  }
}
