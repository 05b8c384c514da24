/*
 * Gives each server client its url and its request builder. buildUrl joins the host, the service
 * path and the call's path through the signing helper. newRequest hands out a fresh JSON envelope
 * builder bound to the client's context.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Base of the SDK's server clients: the url of a call is the host, the client's service path and
 * the call's path, signed by {@link DeviceParamHelper#buildSignature}; calls are JSON envelope
 * requests. It shares the listener types of {@link RequestCallbacks}.
 */
public abstract class BaseRequest implements RequestCallbacks {
    public final Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }

    /** The server host the client's calls go to. */
    public String getHost() {
        return DeviceParamHelper.getNetType();
    }

    /** The client's service path on the host. */
    public String getPath() {
        // Subclasses override this to put their calls under a service path.
        return "";
    }

    public String buildUrl(String path) {
        return DeviceParamHelper.buildSignature(getHost(), getPath(), path);
    }

    public ApiRequest.Builder<JsonEnvelopeRequest, JSONObject> newRequest() {
        return JsonEnvelopeRequest.newBuilder(context);
    }
}
