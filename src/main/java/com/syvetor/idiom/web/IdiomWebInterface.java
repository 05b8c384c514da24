/*
 * Serves JavaScript calls from a DWebView page by forwarding them to the app and push providers
 * obtained from ComponentManager, and sends push-event messages back into that page. onCreate
 * stores the web view and registers with EventDispatcher, which lets handlePushEvent receive
 * WebEventSubscriber events; onDestroy unregisters. handlePushEvent relies on onCreate having run
 * first, because it uses the stored dWebView.
 */
package com.syvetor.idiom.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.syvetor.basis.componentprovider.ComponentManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventDispatcher;
import unnamed.JsApiHandler;
import unnamed.JsContainer;
import unnamed.StringDecoder;
import unnamed.WebEventSubscriber;

import wendu.dsbridge.DWebView;

public class IdiomWebInterface implements JsApiHandler {
    /**
     * Set only in onCreate; handlePushEvent uses it to run script in the page.
     */
    private DWebView dWebView;

    //提现成功页
    @JavascriptInterface
    public void goWithdrawSuccessActivity(JSONObject object) {
        // A null argument is forwarded as an empty string rather than as null.
        String param = object == null ? "" : object.toString();
        ComponentManager.Companion.getInstance().getAppProvider().goWithdrawSuccessActivity(param);
    }

    //获取市场配置
    @JavascriptInterface
    public String getMarketConfig(JSONObject object) {
        // The JSON argument is ignored; the result comes straight from the app provider.
        return ComponentManager.Companion.getInstance().getAppProvider().getMarketConfig();
    }

    //返回到第一页
    @JavascriptInterface
    public void returnToFirstPage(JSONObject jsonObject) {
        // Passes the activity currently on top of the stack, which need not be the one hosting the
        // web view.
        ComponentManager.Companion.getInstance().getAppProvider().returnToFirstPage(ActivityUtils.getTopActivity());
    }

    //获取pushInfo
    @JavascriptInterface
    public String getPushInfo(JSONObject jsonObject) {
        return ComponentManager.Companion.getInstance().getPushProvider().getPushInfo();
    }

    /**
     * MAIN thread mode makes the evaluateJavascript call below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePushEvent(WebEventSubscriber webEventSubscriber) {
        if (webEventSubscriber == null) {
            return;
        }
        String msg = webEventSubscriber.getMessage();
        // Null or empty messages are dropped before any parsing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            // Parsing checks that the message is a JSON object; malformed text goes to the catch
            // block and no script reaches the page.
            JSONObject pushInfo = new JSONObject(msg);
            StringDecoder.decode(new byte[]{},
                    new byte[]{});
            String url = StringDecoder.decode(new byte[]{}, new byte[]{}) + pushInfo;
            // The parsed object's string form is placed between two decoded strings to build the
            // script that is run in the page.
            dWebView.evaluateJavascript(StringDecoder.decode(new byte[]{}, new byte[]{})
                    + pushInfo + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(DWebView dWebView, JsContainer injectJSContainer) {
        this.dWebView = dWebView;
        EventDispatcher.getDefault().register(this);
    }

    @Override
    public void onDestroy(DWebView dWebView) {
        // Unregistering stops further events from reaching handlePushEvent; the stored dWebView
        // reference is left as it is.
        EventDispatcher.getDefault().unregister(this);
    }
}
