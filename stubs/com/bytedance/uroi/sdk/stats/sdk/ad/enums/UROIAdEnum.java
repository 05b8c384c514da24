// Stand-in for com.bytedance.uroi.sdk.stats.sdk.ad.enums.UROIAdEnum (ByteDance UROI ad revenue
// SDK): the ad networks it names (ADN), the constants the app maps its sources to.
package com.bytedance.uroi.sdk.stats.sdk.ad.enums;

public class UROIAdEnum {
    private UROIAdEnum() {
    }

    public enum ADN {
        bytedance_pangle,
        gdt,
        baidu,
        other
    }
}
