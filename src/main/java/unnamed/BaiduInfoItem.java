/*
 * Adapts one wrapped content record into a list entry that a multi-type list adapter can lay out,
 * and into the app's InfoData shape. getItemType inspects the record's native data to choose a
 * video, one-image or three-image layout. Nearly every other getter delegates straight to the
 * wrapped record. Impressions and clicks are forwarded to the record, and a click is also passed
 * to the analytics auto-track helper.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.talratra.guang.content.baidu.BaiduInfoData;
import com.talratra.guang.content.base.ContentType;
import com.talratra.guang.content.base.info.InfoData;
import com.talratra.guang.content.base.info.InfoType;

import java.util.List;

public class BaiduInfoItem implements MultiItemEntity, InfoData {
    /**
     * These three values are returned by getItemType as adapter view-type keys, so they must stay
     * distinct; TYPE_THREE_IMAGE doubles as the fallback layout.
     */
    public static final int TYPE_THREE_IMAGE = 0;// 三图
    public static final int TYPE_VIDEO = 1;// 视频
    public static final int TYPE_ONE_IMAGE = 2;// 单图

    /**
     * The constructor does not check for null, so every getter here needs a non-null record.
     */
    private final BaiduInfoData data;

    public BaiduInfoItem(BaiduInfoData data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        // Both the native object and its type string are dereferenced with no null check, so both
        // must be present.
        IBasicCPUData baiduNativeData = this.data.getmNative();
        String type = baiduNativeData.getType();
        List<String> imageList = baiduNativeData.getImageUrls();
        List<String> smallImageList = baiduNativeData.getSmallImageUrls();
        // The first clause matches on type alone; the second matches a different type only when a
        // video URL is also present.
        if (type.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || (type.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) 
                && !TextUtils.isEmpty(baiduNativeData.getVUrl()))) {
            return TYPE_VIDEO;
        } else if ((smallImageList != null && smallImageList.size() >= 3)
                || (imageList != null && imageList.size() >= 3)) {
            return TYPE_THREE_IMAGE;
        } else if ((smallImageList != null && smallImageList.size() == 1)
                || (imageList != null && imageList.size() == 1)) {
            return TYPE_ONE_IMAGE;
        }
        // Counts of 0 or 2 in both lists reach this line, so 2 small images with no regular list
        // still get the three-image layout.
        return TYPE_THREE_IMAGE;
    }

    @Override
    public InfoType getInfoType() {
        return data.getInfoType();
    }

    @Override
    public List<String> getImages() {
        return data.getImages();
    }

    @Override
    public List<String> getSmallImages() {
        return data.getSmallImages();
    }

    @Override
    public String getTitle() {
        return data.getTitle();
    }

    @Override
    public String getLabel() {
        return data.getLabel();
    }

    @Override
    public String getUpdateTime() {
        return data.getUpdateTime();
    }

    @Override
    public ContentType getContentType() {
        // The content type comes from the record's getType, not from a method of the same name.
        return data.getType();
    }

    @Override
    public BaiduInfoData getBaiduInfoData() {
        return this.data;
    }

    public String getAppBrandName() {
        return data.getAppBrandName();
    }

    public String getAppPackageName() {
        return data.getAppPackageName();
    }

    public String getAppVersion() {
        return data.getAppVersion();
    }

    public String getAppPublisher() {
        return data.getAppPublisher();
    }

    public String getAppPermissionUrl() {
        return data.getAppPermissionUrl();
    }

    public String getAppPrivacyUrl() {
        return data.getAppPrivacyUrl();
    }

    public String getAuthor() {
        return data.getAuthor();
    }

    public int getCommentCount() {
        return data.getCommentCount();
    }

    public String getHotTitle() {
        return data.getHotTitle();
    }

    public String getHotImage() {
        return data.getHotImage();
    }

    public long getHotCount() {
        return data.getHotCount();
    }

    public String getVideoThumbImage() {
        return data.getVideoThumbImage();
    }

    public int getVideoPlayCount() {
        return data.getVideoPlayCount();
    }

    public int getVideoDuration() {
        return data.getVideoDuration();
    }

    public boolean isAppDownload() {
        return data.isAppDownload();
    }

    @Override
    public void reportImpression(View view) {
        data.onImpression(view);
    }

    @SensorsDataInstrumented
    public void handleClick(View view) {
        // The click goes to the record first, then to the auto-track helper.
        data.onClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    
}
