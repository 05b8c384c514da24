// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng share SDK): the platforms, as far as
// the code names them.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
