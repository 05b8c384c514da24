/*
 * Gives a feed list one view of an item, whatever network it comes from.
 */
package com.talratra.guang.content.base.info;

import android.view.View;

import com.talratra.guang.content.base.ContentType;
import com.talratra.guang.content.baidu.BaiduInfoData;

import java.util.List;

/**
 * One item of a content feed, as the feed's list shows it.
 */
public interface InfoData {

    InfoType getInfoType();

    List<String> getImages();

    List<String> getSmallImages();

    String getTitle();

    String getLabel();

    String getUpdateTime();

    ContentType getContentType();

    /**
     * Returns the Baidu item as its own type; getContentType tells which network the item comes
     * from.
     */
    BaiduInfoData getBaiduInfoData();

    /** the item was shown */
    void reportImpression(View view);
}
