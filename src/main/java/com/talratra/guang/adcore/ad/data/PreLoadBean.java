/*
 * Holds the parsed start-up preload list; its public fields are not checked, so positionList may
 * be null or empty.
 */
package com.talratra.guang.adcore.ad.data;

import java.util.List;

/**
 * The preload config: the positions to load at start, adLoadQueueSize of them at a time.
 */
public class PreLoadBean {

    public int adLoadQueueSize;
    public List<AdConfigBean> positionList;

    public static class AdConfigBean {
        public String adPosId;
        public String vAdPosId;
    }
}
