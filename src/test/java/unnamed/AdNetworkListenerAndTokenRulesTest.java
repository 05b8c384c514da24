/*
 * Pins two loader rules on an AdNetworkStage. A refused CSJ reward reaching a plain AdListener2
 * adds nothing after "loaded" and throws nothing. The GDT full-screen interstitial (ad type 12)
 * builds its ad from a won bid's token while keeping the code id as its placement. Private fields
 * are read through ReflectionHelpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Rules of the ad network loaders: a refused reward reaches only a listener that takes
 * error codes (a plain AdListener2 hears nothing and nothing throws); the GDT full-screen
 * interstitial loads a won bid with the bid's token, not its placement id.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNetworkListenerAndTokenRulesTest {

    private AdNetworkStage stage;

    @Before
    public void setUp() {
        // A fresh stage per test keeps events from carrying over between tests.
        stage = new AdNetworkStage();
    }

    @Test
    public void csjRefusedRewardIsNotPassedToAPlainListener() {
        AdLoader loader = stage.create(new AdLoaderCreator(), new MediationAdInitializer(), 6, "9001", "pos-1");
        // Type 6 from the CSJ factory loads; idling the looper delivers "loaded".
        loader.startLoad();
        shadowOf(Looper.getMainLooper()).idle();

        ((RewardVideoAdWrapper3) loader).rewardInteractionListener.onRewardArrived(false, 0, new Bundle());

        // The refused reward (false, amount 0) added no event to the list.
        assertEquals(Arrays.asList("loaded"), stage.events);
    }

    @Test
    public void gdtFullScreenInterstitialLoadsAWonBidWithItsToken() {
        AdLoader loader = stage.create(new AdLoaderFactory7(), new GdtSdkInitializer(), 12, "9001", "pos-1");

        ((BiddingAdLoader) loader).prepareBid("bid-token", 12.0, null, null);
        // Idling lets the load started by prepareBid run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        Object ad = ReflectionHelpers.getField(loader, "interstitialAd");
        // The ad object's token is the bid's token, while its placement stays the config's code id
        // 9001.
        assertEquals("bid-token", ReflectionHelpers.getField(ad, "token"));
        assertEquals("9001", ReflectionHelpers.getField(ad, "posId"));
    }
}
