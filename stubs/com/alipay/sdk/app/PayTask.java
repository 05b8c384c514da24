// Stand-in for com.alipay.sdk.app.PayTask (Alipay billing SDK): nothing is ever paid here, so
// payV2 answers unpaid: resultStatus "6001" (payment not done), an empty result. Only a test's
// own call to setNextAnswer may set another answer, for the next payV2 call.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> nextAnswer;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** The answer of the next payV2 call only (tests). */
    public static synchronized void setNextAnswer(Map<String, String> answer) {
        nextAnswer = answer;
    }

    /**
     * Ignores orderInfo, unlike the Alipay SDK, which pays that order and blocks until the user is
     * done.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (nextAnswer != null) {
                Map<String, String> answer = nextAnswer;
                nextAnswer = null;
                return answer;
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "payment not done");
        result.put("result", "");
        return result;
    }
}
