// Stand-in for CacheWebView (ren.yale.android.cachewebviewlib), which is not served by Maven Central:
// its cache modes.
package ren.yale.android.cachewebviewlib;

public enum CacheType {
    NORMAL,
    FORCE
}
