/*
 * A DWebView subclass that only forwards both constructors, so it can be created in code or
 * inflated from a layout.
 */
package com.syvetor.web.view;

import android.content.Context;
import android.util.AttributeSet;

import wendu.dsbridge.DWebView;

/** SDK 的网页视图：带 JS 对象、可执行脚本的 DWebView */
public class BaseWebView extends DWebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
