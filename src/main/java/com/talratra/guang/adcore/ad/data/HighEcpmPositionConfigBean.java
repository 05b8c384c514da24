/*
 * Plain data of four public lists: high-eCPM pools that were built or failed, and bottom pools
 * that were built or failed, the latter reusing BottomAdPoolConfig's item types. All start null,
 * and success is told by subclass, as in the bottom pool config.
 */
package com.talratra.guang.adcore.ad.data;

import java.util.List;

/**
 * The high-eCPM pool config: the pools to keep filled (and those the server could not build), and
 * the bottom pools that AdPoolManager keeps. Each pool is a position config with its fill rules.
 */
public class HighEcpmPositionConfigBean {

    public List<SuccessPositionConfigItem> poolConfigs;
    public List<ErrorPositionConfigItem> errorPoolConfigs;
    public List<BottomAdPoolConfig.SuccessPositionConfigItem> bottomAdPoolConfigs;
    public List<BottomAdPoolConfig.ErrorPositionConfigItem> errorBottomAdPoolConfigs;

    /**
     * One high-eCPM pool: how many loaded ads to keep, and the back-off between loads
     * (from minDuration, growing by stepCount up to maxDuration).
     */
    public static class HighEcpmPositionConfigItem extends PositionConfigBean {
        public int minCacheCount;
        public int stepCount;
        public int minDuration;
        public int maxDuration;
        /**
         * bidLimitEcpm is a double starting at 0.0, separate from the int ecpmLimit inherited from
         * PositionConfigBean.
         */
        public double bidLimitEcpm;
        public String errorMsg;

        /**
         * True for base and success items; the error subclass returns false whatever errorMsg
         * holds.
         */
        public boolean isSuccess() {
            return true;
        }
    }

    public static class SuccessPositionConfigItem extends HighEcpmPositionConfigItem {
    }

    /** a pool the server could not build: errorMsg tells why */
    public static class ErrorPositionConfigItem extends HighEcpmPositionConfigItem {
        @Override
        public boolean isSuccess() {
            return false;
        }
    }
}
