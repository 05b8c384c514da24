/*
 * Takes the server reply to an order request from InnerBuyService.startPurchase and starts the
 * payment. It saves the returned buyer id through the owner and hashes the order data.
 * purchaseType then picks the WxAuthListener module with the Application or the AuthBridge module
 * with the caller's activity, and the matching callback gets this listener and the app id. A null
 * reply or an exception reaches errorCallback as -1.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.base.services.function.FunctionInnerBuy;

import org.json.JSONObject;

public class PurchaseResponseListener implements ApiCallbacks.SuccessListener<JSONObject> {

	public final InnerBuyService owner;
	public final ErrorCallback errorCallback;
	public final int purchaseType;
	public final ResultCallback3<FunctionInnerBuy.PayResult> resultCallback;
	public final Activity activity;

	public PurchaseResponseListener(InnerBuyService innerBuyService, ErrorCallback errorCallback, int purchaseType,
			ResultCallback3<FunctionInnerBuy.PayResult> resultCallback, Activity activity) {
		super();
		this.owner = innerBuyService;
		this.errorCallback = errorCallback;
		this.purchaseType = purchaseType;
		this.resultCallback = resultCallback;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (response == null) {
			errorCallback.onError(new PayError(-1, StringDecoder.decode(new byte[]{}, new byte[]{})));
			return;
		}
		String appId = response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
		String orderData = response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
		long userId = response.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
		InnerBuyService.setBuyerId(owner, userId);
		try {
			String secret = HashUtils.hash(orderData);
			// startPurchase has already normalized purchaseType to 1 or 2, so one of these two
			// branches runs for every order.
			if (purchaseType == 1) {
				AdModuleRegistry.getModule(WxAuthListener.class)
						.pay(InnerBuyService.getApplication(owner), secret, new WxAuthCallback(this, appId));
			} else if (purchaseType == 2) {
				AdModuleRegistry.getModule(AuthBridge.class)
						.pay(activity, secret, appId, new AuthCallback(this, appId));
			}
		} catch (Exception exception) {
			AdLogReporter.logErrorCode(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
			errorCallback.onError(new PayError(-1, StringDecoder.decode(new byte[]{}, new byte[]{})));
		}
	}
}
