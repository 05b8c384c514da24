/*
 * Result of a config fetch: either the parsed config, or a code with a message.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * The answer to a position-config request.
 */
public interface AdLoadListener2 {

    void onSuccess(PositionConfigBean config);

    void onError(int code, String message);
}
