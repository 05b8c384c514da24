/*
 * Builds two loaders with AdLoaderCreator: a type 6 loser and a type 8 winner. It then checks the
 * loss price the loser keeps after onBidLost. The loser's position lists its own item among the
 * bid configs, and that is what makes it bid. SdkCore and the source configs are set up first, so
 * the creator has what it needs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

/**
 * Bidding: a bidder that loses the auction reports the winner's price, plus the config's loss
 * offset (1 yuan by default), in cents.
 */
@RunWith(RobolectricTestRunner.class)
public class BidLossPriceTest {

    @Test
    public void theLoserReportsTheWinnersPriceToTheCent() {
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        AdSourceConfigManager.init();
        SdkCore.init(RuntimeEnvironment.getApplication(), AdConfig3.newBuilder().setSupportGroupPackages("").build());
        // the loss offset as the config gives it when it names none (another test's config may have set one)
        ReflectionHelpers.setField(ConfigManager.getInstance(), "ratioTwo", BigDecimal.ONE);
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(6);
        item.setAdId("9001");
        AdLoader loser = new AdLoaderCreator().createAdLoader(RuntimeEnvironment.getApplication(),
                new MediationAdInitializer(), item, null, new AdRequestParams(), "pos-1");
        PositionConfigBean position = new PositionConfigBean();
        position.getBidConfigs().add(item);
        loser.setPositionConfig(position);
        loser.setBidEcpm(10.0);
        PositionConfigBean.PositionConfigItem winnerItem = new PositionConfigBean.PositionConfigItem();
        winnerItem.setAdType(8);
        winnerItem.setAdId("9002");
        AdLoader winner = new AdLoaderCreator().createAdLoader(RuntimeEnvironment.getApplication(),
                new MediationAdInitializer(), winnerItem, null, new AdRequestParams(), "pos-2");
        // The expected 1637 comes from this bid alone; the loser's own 10.0 does not enter it.
        winner.setBidEcpm(15.37);

        loser.onBidLost(winner);

        // The cast needs the creator to have returned a BiddingAdLoader for type 6.
        assertEquals(1637, ((BiddingAdLoader) loser).lossPriceCents);
    }
}
