/*
 * Hosts a web page in a fragment. initView reads a URL and a class name from the arguments, adds a
 * DWebView that fills the layout's container, and builds one JS object by reflection from that
 * class. It registers the object with the web view and, if the object is a JsApiHandler, gives it
 * the web view and this fragment before the URL loads. onDestroyView tells the handler first, then
 * destroys the web view.
 */
package com.syvetor.basis.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.syvetor.basis.R;
import com.syvetor.basis.componentprovider.CpGameMain;

import unnamed.JsApiHandler;
import unnamed.JsContainer;

import wendu.dsbridge.DWebView;

/**
 * The web page fragment (route CpGameMain.PATH_WEB_FRAGMENT): loads its URL in a DWebView that carries one JS object, made from the
 * class named in its arguments (a JsApiHandler is told when it is attached and detached).
 */
public class WebFragment extends LayoutBaseFragment implements JsContainer {

    public static final String ARG_URL = CpGameMain.ARG_URL;
    public static final String ARG_JS_CLASS = CpGameMain.ARG_JS_CLASS;

    private DWebView webView;
    private Object jsObject;

    @Override
    protected int getLayoutId() {
        return R.layout.basis_fragment_web;
    }

    @Override
    protected void initView(@NonNull View root) {
        // Missing arguments act as an empty bundle, so the JS class and URL both read as null and
        // the page stays blank with no JS object.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        FrameLayout container = root.findViewById(R.id.web_container);
        webView = new DWebView(requireContext());
        container.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        jsObject = createJsObject(args.getString(ARG_JS_CLASS));
        if (jsObject != null) {
            webView.addJavascriptObject(jsObject, null);
            if (jsObject instanceof JsApiHandler) {
                ((JsApiHandler) jsObject).onCreate(webView, this);
            }
        }
        String url = args.getString(ARG_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * The named class needs a no-argument constructor. An empty name, an unknown class or a
     * failing constructor all give null, so the page loads without a JS object instead of
     * crashing.
     */
    private static Object createJsObject(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public DWebView getWebView() {
        return webView;
    }

    public Object getJsObject() {
        return jsObject;
    }

    /**
     * Reads the arguments rather than the web view, so it gives the requested URL even after the
     * view is destroyed.
     */
    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(ARG_URL);
    }

    @Override
    public void onDestroyView() {
        // The handler is told while the web view still exists, because destroy follows and the
        // field is then cleared; later getWebView calls return null.
        if (jsObject instanceof JsApiHandler && webView != null) {
            ((JsApiHandler) jsObject).onDestroy(webView);
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
