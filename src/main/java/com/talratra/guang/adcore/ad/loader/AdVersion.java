/*
 * Lists, per ad network, the lowest adapter version the SDK accepts, once as a numeric code for
 * comparing and once as a dotted name for showing.
 */
package com.talratra.guang.adcore.ad.loader;

/**
 * The lowest adapter version the SDK needs for each network (code and name).
 */
public enum AdVersion {
    CSJ(30001, "3.0.1"),
    GDT(30002, "3.0.2"),
    KuaiShou(30002, "3.0.2"),
    MOBVISTA(30001, "3.0.1"),
    BAIDU(30001, "3.0.1"),
    Sigmob(30001, "3.0.1"),
    Vloveplay(30001, "3.0.1"),
    MUSTANG(30001, "3.0.1"),
    CSJMediation(30001, "3.0.1"),
    TopOn(30001, "3.0.1"),
    Bingomobi(30001, "3.0.1"),
    OPPO(30001, "3.0.1"),
    VIVO(30001, "3.0.1"),
    TANX(30001, "3.0.1"),
    ZJ(30001, "3.0.1");

    /**
     * The code and the name of each constant carry the same version, e.g. GDT's 30002 with
     * "3.0.2", so the two must be changed together.
     */
    private final int targetCode;
    private final String targetName;

    AdVersion(int targetCode, String targetName) {
        this.targetCode = targetCode;
        this.targetName = targetName;
    }

    public int getTargetCode() {
        return targetCode;
    }

    public String getTargetName() {
        return targetName;
    }
}
