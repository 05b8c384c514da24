/*
 * Runs WeChat login flows through the Umeng share SDK and hands each outcome to a LoginCallback3.
 * fetchUserInfo asks the SDK for WeChat platform info and copies the returned map into a
 * ThirdPartyAuthResult. deleteAuth asks the SDK to drop the stored WeChat authorization. Both
 * register an anonymous UMAuthListener that forwards completion, error and cancel to the listener,
 * skipping each when the listener is null.
 */
package unnamed;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 友盟微信登录获取用户信息
 */
public class WeChatHelper {
    /**
     * 执行获取用户信息
     * @param activity activity
     * @param listener 结果回调
     */
    public static void fetchUserInfo(Activity activity,LoginCallback3 listener) {
        // Nothing is returned here; the outcome reaches the caller only through the listener's
        // callbacks.
        UMShareAPI.get(activity ).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            // The start event is ignored, so the listener gets no start notice.
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (listener != null) {
                    // Each field is read from the SDK map under a decoded key, and a key the map
                    // lacks leaves that field null.
                    ThirdPartyAuthResult result = new ThirdPartyAuthResult();
                    result.uid = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.openId = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.accessToken = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.refreshToken = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.expiresIn = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.name = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.gender = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.iconUrl = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.province = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.city = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.unionId = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // The result is delivered only after all eleven fields are filled.
                    listener.onResult(result);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (listener != null) {
                    // The message joins decoded text, the integer code, more decoded text and the
                    // throwable's message, which becomes an empty string when no throwable is
                    // given.
                    listener.onError(StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + (throwable != null ? throwable.getMessage() : ""));
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (listener != null) {
                    // Cancel is forwarded without the platform or code.
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 删除微信授权
     * @param activity activity
     * @param listener 结果回调
     */
    public static void deleteAuth(Activity activity,LoginCallback3 listener){
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (listener!=null){
                    // Success carries no data, so onResult receives null here and callers must
                    // accept a null result.
                    listener.onResult(null);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (listener!=null){
                    // Unlike fetchUserInfo, this message is only a fixed decoded string and drops
                    // the code and throwable.
                    listener.onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (listener!=null){
                    listener.onCancel();
                }
            }
        });
    }
}
