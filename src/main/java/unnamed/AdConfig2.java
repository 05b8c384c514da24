/*
 * Holds one bottom pool config item, which a load controller receives in place of a server answer.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.BottomAdPoolConfig;

/**
 * A bottom pool's config handed to a load controller in place of a server answer: the controller
 * loads the pool's items, or fails with the pool's error.
 */
public class AdConfig2 {

    /**
     * Final and set only by the constructor; it can be null if the caller passes null.
     */
    private final BottomAdPoolConfig.BottomAdPoolConfigItem response;

    public AdConfig2(BottomAdPoolConfig.BottomAdPoolConfigItem response) {
        this.response = response;
    }

    public BottomAdPoolConfig.BottomAdPoolConfigItem getResponse() {
        return response;
    }
}
