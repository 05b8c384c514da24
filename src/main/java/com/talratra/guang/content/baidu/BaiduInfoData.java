/*
 * Wraps one IBasicCPUData item together with a caller-chosen InfoType, and passes every read and
 * every report straight to the SDK object. Nothing is cached: each getter calls the SDK again, so
 * a value is whatever the SDK returns at the time of the call. Some names differ from the SDK's,
 * e.g. getHotTitle reads getHotWord and getVideoThumbImage reads getThumbUrl.
 */
package com.talratra.guang.content.baidu;

import android.view.View;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.talratra.guang.content.base.ContentType;
import com.talratra.guang.content.base.info.InfoType;

import java.util.List;

/**
 * One item of Baidu's content feed: the SDK's data, read for the feed's list.
 */
public class BaiduInfoData {

    private final IBasicCPUData mNative;
    private final InfoType infoType;

    /**
     * The data isn't checked here; a null one fails with NullPointerException at the first
     * delegating call instead.
     */
    public BaiduInfoData(IBasicCPUData data, InfoType infoType) {
        this.mNative = data;
        this.infoType = infoType;
    }

    public IBasicCPUData getmNative() {
        return mNative;
    }

    /**
     * Comes from the constructor and not from the SDK data, so it is only as right as the caller's
     * choice.
     */
    public InfoType getInfoType() {
        return infoType;
    }

    /**
     * Fixed to BAIDU, since every instance wraps a Baidu item.
     */
    public ContentType getType() {
        return ContentType.BAIDU;
    }

    public List<String> getImages() {
        return mNative.getImageUrls();
    }

    public List<String> getSmallImages() {
        return mNative.getSmallImageUrls();
    }

    public String getTitle() {
        return mNative.getTitle();
    }

    public String getLabel() {
        return mNative.getLabel();
    }

    public String getUpdateTime() {
        return mNative.getUpdateTime();
    }

    public String getAuthor() {
        return mNative.getAuthor();
    }

    public int getCommentCount() {
        return mNative.getCommentCounts();
    }

    public String getHotTitle() {
        return mNative.getHotWord();
    }

    public String getHotImage() {
        return mNative.getHotImage();
    }

    public long getHotCount() {
        return mNative.getHotCount();
    }

    public String getVideoThumbImage() {
        return mNative.getThumbUrl();
    }

    public int getVideoPlayCount() {
        return mNative.getPlayCounts();
    }

    public int getVideoDuration() {
        return mNative.getDuration();
    }

    public boolean isAppDownload() {
        return mNative.isNeedDownloadApp();
    }

    public String getAppBrandName() {
        return mNative.getBrandName();
    }

    public String getAppPackageName() {
        return mNative.getAppPackageName();
    }

    public String getAppVersion() {
        return mNative.getAppVersion();
    }

    public String getAppPublisher() {
        return mNative.getAppPublisher();
    }

    public String getAppPermissionUrl() {
        return mNative.getAppPermissionUrl();
    }

    public String getAppPrivacyUrl() {
        return mNative.getAppPrivacyUrl();
    }

    /**
     * Hands the view to the SDK's own impression call; the caller decides when the item counts as
     * shown.
     */
    public void onImpression(View view) {
        mNative.onImpression(view);
    }

    /**
     * Forwards the clicked view to the SDK's handleClick, which does all of the click handling.
     */
    public void onClick(View view) {
        mNative.handleClick(view);
    }
}
