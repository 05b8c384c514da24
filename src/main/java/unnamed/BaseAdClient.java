/*
 * Adds nothing to BaseRequest; report clients extend it to inherit the signed url and the JSON
 * request builder.
 */
package unnamed;

import android.content.Context;

/** {@link BaseRequest} under another name, for the ad report clients. */
public abstract class BaseAdClient extends BaseRequest {
    public BaseAdClient(Context context) {
        super(context);
    }
}
