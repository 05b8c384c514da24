/*
 * Returns true for an item that the load should skip.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * Decides whether an ad item is left out of a load.
 */
public interface BlockFilter {

    boolean shouldBlock(PositionConfigBean.PositionConfigItem item);
}
