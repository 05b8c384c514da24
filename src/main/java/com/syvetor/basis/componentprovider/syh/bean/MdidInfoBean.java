/*
 * An immutable pair of device identifiers, fixed at construction and read only through getters;
 * either may be null as passed.
 */
package com.syvetor.basis.componentprovider.syh.bean;

/** 设备的 MIIT 标识：OAID 与 CDID */
public class MdidInfoBean {

    private final String oaid;
    private final String cdid;

    public MdidInfoBean(String oaid, String cdid) {
        this.oaid = oaid;
        this.cdid = cdid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getCdid() {
        return cdid;
    }
}
