// Stand-in for com.alipay.sdk.app.AuthTask (Alipay sign-in SDK): no Alipay app is here to sign in
// with, so authV2 answers as the SDK does when the authorization is not done: resultStatus "6001"
// (cancelled), an empty result. A test may set another answer with setNextAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static Map<String, String> nextAnswer;

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** The answer of the next authV2 call only (tests). */
    public static synchronized void setNextAnswer(Map<String, String> answer) {
        nextAnswer = answer;
    }

    /**
     * Ignores authInfo, unlike the Alipay SDK, which asks the user to authorize with it and blocks
     * until they are done.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        synchronized (AuthTask.class) {
            if (nextAnswer != null) {
                Map<String, String> answer = nextAnswer;
                nextAnswer = null;
                return answer;
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "authorization not done");
        result.put("result", "");
        return result;
    }
}
