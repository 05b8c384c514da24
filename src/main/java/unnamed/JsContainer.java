package unnamed;

/**
 * The page that holds a DWebView and the JS objects injected into it (the web fragment);
 * handed to each JsApiHandler when it is attached.
 */
public interface JsContainer {
}
