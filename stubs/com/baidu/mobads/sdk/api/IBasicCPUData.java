// Stand-in for the Baidu mobads SDK's IBasicCPUData (one item of a content feed); no stand-in
// loader hands these out.
package com.baidu.mobads.sdk.api;

import java.util.List;

public interface IBasicCPUData {
    String getType();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    String getVUrl();
}
