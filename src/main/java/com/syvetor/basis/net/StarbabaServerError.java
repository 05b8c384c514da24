/*
 * The base Volley error type for server refusals; CommonServerError extends it with the reply's
 * details.
 */
package com.syvetor.basis.net;

import com.android.volley.VolleyError;

/** The app server refused a request; the message is the server's. */
public class StarbabaServerError extends VolleyError {
    public StarbabaServerError() {
    }

    public StarbabaServerError(String detail) {
        super(detail);
    }
}
