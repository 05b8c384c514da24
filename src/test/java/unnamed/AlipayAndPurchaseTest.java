/*
 * Starts TaSdk with an empty AdConfig3 and checks that every auth and purchase path ends in its
 * failure callback. Sign-in and order status fail through server requests, pay fails with code
 * 501, and purchase fails with code -1. An unknown pay type fails at once, and a direct order
 * answer for pay type 1 fails with code 2. Callbacks fill AtomicReferences, and TaSdk.await polls
 * until the expected ones are set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.talratra.guang.base.services.function.FunctionInnerBuy;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Alipay sign-in and pay through AuthPlugin, and InnerBuyService's purchase, as the SDK's modules.
 * In this build the server's host and the Alipay SDK's class name are hidden and read "": requests to
 * the server fail, and AuthPlugin's check for the Alipay SDK finds no class, so pay answers unpaid
 * (501) before PayTask is reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlipayAndPurchaseTest {

    /**
     * Each test gets a fresh activity, set up through its lifecycle, to hand to the modules.
     */
    private Activity activity;

    @Before
    public void setUp() {
        TaSdk.start(AdConfig3.newBuilder().build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void alipayAuthorizeAsksTheServerAndItsFailureReachesTheCallback() throws Exception {
        AtomicReference<String> failure = new AtomicReference<>();
        AtomicReference<Payload> success = new AtomicReference<>();
        // The AuthBridge module comes from AdModuleRegistry, and its boolean argument is false.
        AdModuleRegistry.getModule(AuthBridge.class).authorize(activity, false, new AuthCallback() {
            @Override public void onSuccess(Payload payload) { success.set(payload); }
            // String.valueOf turns a null message into "null", so failure is set even when the
            // message is null.
            @Override public void onFailure(String message) { failure.set(String.valueOf(message)); }
        });
        TaSdk.await(() -> failure.get() != null);

        assertNotNull(failure.get());
        assertNull(success.get());
    }

    @Test
    public void alipayPayAnswersUnpaid() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        AdModuleRegistry.getModule(AuthBridge.class).pay(activity, "order=1", "", new PayCallback2() {
            @Override public void onSuccess() { result.set("paid"); }
            @Override public void onFailure(int code, String message) { result.set("failed " + code); }
        });
        // Waits until either callback fills result; the assertion then tells a payment apart from
        // a failure code.
        TaSdk.await(() -> result.get() != null);

        assertEquals("failed 501", result.get());
    }

    @Test
    public void purchaseEndsUnpaidAndOrderStatusReportsTheError() throws Exception {
        AdBuyService buy = SdkCore.getInnerBuyService();
        AtomicReference<Object> paid = new AtomicReference<>();
        AtomicReference<ErrorResponse> purchaseError = new AtomicReference<>();
        // Pay type 2 with one PayRequest. The purchase and the order-status query run side by
        // side, and the wait needs both errors.
        buy.startPurchase(activity, 2, new PayRequest("goods-1", "one coin", ""), paid::set, purchaseError::set);
        AtomicReference<Object> status = new AtomicReference<>();
        AtomicReference<ErrorResponse> statusError = new AtomicReference<>();
        buy.queryOrderStatus("order-1", status::set, statusError::set);
        TaSdk.await(() -> purchaseError.get() != null && statusError.get() != null);

        assertNull(paid.get());
        // Both calls report code -1 through their error callbacks, and neither success callback
        // fires.
        assertEquals(-1, purchaseError.get().code);
        assertNull(status.get());
        assertEquals(-1, statusError.get().code);
    }

    @Test
    public void orderAnswerGoesToThePayTypeAndEndsUnpaid() throws Exception {
        InnerBuyService buy = (InnerBuyService) SdkCore.getInnerBuyService();
        AtomicReference<FunctionInnerBuy.PayResult> paid = new AtomicReference<>();
        AtomicReference<ErrorResponse> wechat = new AtomicReference<>();
        // The order answer is a JSON object whose value is the order as a string, with appid wx1.
        JSONObject order = new JSONObject().put("", "{\"appid\":\"wx1\"}");

        // Calling onSuccess directly skips the server: with pay type 1 the order goes to the path
        // whose error arrives in the wechat reference with code 2.
        new PurchaseResponseListener(buy, wechat::set, 1, paid::set, activity).onSuccess(order);
        TaSdk.await(() -> wechat.get() != null);

        assertNull(paid.get());
        assertEquals(2, wechat.get().code);
    }

    @Test
    public void purchaseWithUnknownPayTypeFailsAtOnce() {
        AtomicReference<ErrorResponse> error = new AtomicReference<>();
        // Pay type 7 matches no pay type, so startPurchase reports code -1 synchronously, and the
        // assertion needs no await.
        SdkCore.getInnerBuyService().startPurchase(activity, 7, new PayRequest("goods-1", "", ""),
                result -> { }, error::set);

        assertEquals(-1, error.get().code);
    }
}
