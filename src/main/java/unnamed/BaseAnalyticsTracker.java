/*
 * Base for trackers that send analytics events over HTTP. Each instance owns a ReportScheduler
 * built around itself and forwards track and flush to it. In upload it posts a JSON request tagged
 * with the subclass's getUrl. The listener that buildRequest registers through setErrorListener
 * passes the JSONObject it receives back to the scheduler's enqueue. The success and interceptor
 * callbacks in upload only log.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class BaseAnalyticsTracker extends BaseRequest implements StatDbFactory, EventReporter9 {

    /**
     * The scheduler is given this during field initialization, before any subclass constructor
     * body runs, so subclass fields are still unset at that moment.
     */
    private final ReportScheduler reporter = new ReportScheduler(this);

    public BaseAnalyticsTracker(Context context) {
        super(context);
    }

    /**
     * Returns the given tracker's scheduler; the anonymous listener in buildRequest uses it to
     * reach its enclosing instance's scheduler.
     */
    public static ReportScheduler getReporter(BaseAnalyticsTracker baseAnalyticsReportImp) {
        return baseAnalyticsReportImp.reporter;
    }

    @Override
    public final void track(String event, JSONObject props) {
        reporter.track(event, props);
    }

    @Override
    public void flush() {
        reporter.flush();
    }

    public final CustomJsonRequest.RequestBuilder2 buildRequest() {
        return new CustomJsonRequest
                .RequestBuilder2(context)
                .setErrorListener(new RequestCallbacks.SuccessListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject request) {
                        getReporter(BaseAnalyticsTracker.this).enqueue(request);
                    }
                });
    }

    @Override
    public void upload(JSONObject request) {
        // Each upload builds a new request from buildRequest, so every post carries the enqueue
        // listener as well as the two logging callbacks added here.
        buildRequest()
                .setTag(getUrl())
                .setParams(request)
                .setMode(1)
                .setSuccessListener(new RequestCallbacks.SuccessListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                })
                .setInterceptor(new RequestCallbacks.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMessage());
                    }
                })
                .build().post();
    }

    @Override
    public final String getName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Used as the request tag in upload.
     */
    public abstract String getUrl();
}
