/*
 * An eager singleton that posts one report-code request. It builds {"code": code} and posts it as
 * JSON to DeviceParamHelper.getNetType() followed by PATH_REPORT_CODE. The request goes on the
 * low-priority Volley queue, and the caller's listeners get the reply or the error.
 */
package com.syvetor.basis.statistics;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceParamHelper;
import unnamed.RequestQueueProvider;

/**
 * The host's statistics requests: sends the report code of the install to the server (the host
 * the SDK's requests go to).
 */
public class StatisticNetModel {

    public static final String PATH_REPORT_CODE = "/statistics/reportCode";
    public static final String KEY_CODE = "code";

    private static final StatisticNetModel INSTANCE = new StatisticNetModel();

    public static StatisticNetModel getInstance() {
        return INSTANCE;
    }

    public void requestReportCode(int code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        try {
            body.put(KEY_CODE, code);
        } catch (JSONException e) {
            // Putting an int under a literal, non-null key cannot throw here; the catch only
            // satisfies the checked exception.
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                DeviceParamHelper.getNetType() + PATH_REPORT_CODE, body, listener, errorListener);
        RequestQueueProvider.getLowPriorityQueue().add(request);
    }
}
