/*
 * Holds the settings for a single ad request in a mutable object. Most members are plain getters
 * and setters. ready starts false and the other fields keep Java defaults until set. Two setSource
 * overloads write different fields: the String one sets source and the AdSource one sets
 * viewSource. extras is created lazily, merged or dropped by three helper methods.
 */
package unnamed;

import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestParams {

    private int position;
    private boolean reported;
    private boolean closed;
    private boolean rewarded;
    private boolean clickable;
    private String title;
    private ViewGroup container;
    private JSONObject extras;
    /**
     * Stored and returned by reference, so changes to the array after setSizes are seen by every
     * reader.
     */
    private int[] sizes;
    private boolean ready = false;
    private String source;
    /** the host's builder of native-ad views (AdSlotController); AdLoader.renderAd draws the ad with it */
    private AdSource viewSource;
    private boolean hardcodeCodeId;
    private String url;

    public String getTitle() {
        return title;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Creates extras on first use, then stores true under a fixed key; any JSONException is
     * printed and swallowed, so callers never see a failure.
     */
    public void putTrueFlag() {
        if(extras == null) {
            extras = new JSONObject();
        }
        try {
            extras.put(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isHardcodeCodeId() {
        return hardcodeCodeId;
    }

    public void setHardcodeCodeId(boolean hardcodeCodeId) {
        this.hardcodeCodeId = hardcodeCodeId;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getSource() {
        return source;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * With no extras held yet, the passed object is kept by reference, so the caller's later edits
     * show up here; a null argument in that case leaves extras null.
     */
    public void mergeExtras(JSONObject extras) {
        if(this.extras == null) {
            this.extras = extras;
        } else {
            // Otherwise both objects go to ReportUtils.copyJson, the argument first and the held
            // object second.
            ReportUtils.copyJson(extras,this.extras);
        }
    }

    public int[] getSizes() {
        return sizes;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void setSizes(int[] sizes) {
        this.sizes = sizes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public AdSource getViewSource() {
        return viewSource;
    }

    public void setSource(AdSource viewSource) {
        this.viewSource = viewSource;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isReported() {
        return reported;
    }

    public int getPosition() {
        return position;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * After this, putTrueFlag starts a fresh object and mergeExtras adopts its argument again.
     */
    public void clearExtras() {
        extras = null;
    }
}
