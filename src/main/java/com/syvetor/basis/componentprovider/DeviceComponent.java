/*
 * Hands out device ids. The Mdid bean is built anew on each call from the OAID in SdkCore's params
 * builder, with the second id always null. encodeId passes ids through Convert.encode.
 */
package com.syvetor.basis.componentprovider;

import com.syvetor.basis.componentprovider.syh.bean.MdidInfoBean;
import com.talratra.guang.convert.Convert;

import unnamed.SdkCore;

/**
 * The device's ids as the components see them: the MIIT ids the SDK read (its OAID; no CDID
 * source here), and ids encoded for the server.
 */
public class DeviceComponent {

    public MdidInfoBean getMdidInfo() {
        return new MdidInfoBean(SdkCore.getParamsBuilder().getOaid(), null);
    }

    public String encodeId(String id) {
        return Convert.encode(id);
    }
}
