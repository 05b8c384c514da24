/*
 * Reuses the basis library's entry activity unchanged, placing it under this app's wxapi package.
 */
package com.dalbevik.gybz.wxapi;

public class WXEntryActivity extends com.syvetor.basis.wx.WXEntryActivity {

}
