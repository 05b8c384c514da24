/*
 * onCreate receives the web view and its container together; onDestroy receives the same view back
 * for cleanup.
 */
package unnamed;

import wendu.dsbridge.DWebView;

/**
 * A JS object for a DWebView that wants to know when it is attached to the web view and when
 * the view goes away.
 */
public interface JsApiHandler {

    void onCreate(DWebView dWebView, JsContainer injectJSContainer);

    void onDestroy(DWebView dWebView);
}
