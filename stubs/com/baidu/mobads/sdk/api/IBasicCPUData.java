// Stand-in for the Baidu mobads SDK's IBasicCPUData (one item of a content feed); no stand-in
// loader hands these out.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface IBasicCPUData {
    String getType();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    String getVUrl();
    // read by the content feed's item (BaiduInfoData)
    String getTitle();

    String getAuthor();

    String getUpdateTime();

    String getLabel();

    int getCommentCounts();

    int getPlayCounts();

    int getDuration();

    String getThumbUrl();

    String getHotWord();

    String getHotImage();

    long getHotCount();

    boolean isNeedDownloadApp();

    String getBrandName();

    String getAppPackageName();

    String getAppVersion();

    String getAppPublisher();

    String getAppPermissionUrl();

    String getAppPrivacyUrl();

    void onImpression(View view);

    void handleClick(View view);
}
