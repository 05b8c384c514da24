/*
 * Sends a WeChat pay request built from AppWXPayBean, registering the callback on PayManager
 * first. Each failure path reports state 3 to the PayManager listener and clears the callback.
 * parseWxResp turns an SDK response into a (state, message) pair, and postPayResult posts a
 * PayResult on EventDispatcher.
 */
package unnamed;

import android.app.Activity;
import android.util.Pair;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talratra.guang.base.services.function.FunctionInnerBuy.PayResult;
import com.talratra.guang.pack.bean.AppWXPayBean;

public class WxPayHelper {

    public static void startWxPay(Activity payWebViewActivity, AppWXPayBean params, PayCallback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(payWebViewActivity, params.appid, false);
        int supportState = api.getWXAppSupportAPI();
        // Below this supported-API level, the request is never sent: state 3 is reported, the
        // callback is cleared, and a toast is shown.
        if (supportState >= 0x22000001) {
            // The callback is set before sendReq so that it is already in place when the response
            // is handled.
            PayManager.getInstance().setCallback(callback);
            PayReq request = new PayReq();
            request.appId = params.appid;
            request.partnerId = params.partnerId;
            request.prepayId= params.prepayId;
            request.packageValue = params.replacePackage;
            request.nonceStr = params.nonceStr;
            request.timeStamp = params.timestamp;
            request.sign = params.sign;
            boolean sendResult =  api.sendReq(request);
            // When sendReq returns false, state 3 is reported at once and the callback is cleared.
            if (!sendResult) {
                PayManager.getInstance().getListener()
                        .onResult(Pair.create(3, StringDecoder.decode(new byte[]{}, new byte[]{})));
                PayManager.getInstance().setCallback(null);
            }
        } else {
            PayManager.getInstance().getListener()
                    .onResult(Pair.create(3, StringDecoder.decode(new byte[]{}, new byte[]{})));
            PayManager.getInstance().setCallback(null);
            ToastHelper.showToast(payWebViewActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public static void postPayResult(int code, String message) {
        PayResult payResult = new PayResult();
        payResult.code = code;
        payResult.message = message;
        EventDispatcher.getDefault().post(payResult);
    }

    /**
     * Maps pay responses as follows: ERR_OK to 0, ERR_USER_CANCEL to 1, ERR_COMM to 2, and any
     * other code to 3. Responses of another type keep state 3 and the initial message. For
     * example, a pay response with ERR_USER_CANCEL yields state 1.
     */
    public static Pair<Integer, String> parseWxResp(BaseResp resp) {

        String payMessage = StringDecoder.decode(new byte[]{}, new byte[]{});
        int payState = 3;
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    payState = 0;
                    payMessage = StringDecoder.decode(new byte[]{}, new byte[]{});
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    payState = 1;
                    payMessage = StringDecoder.decode(new byte[]{}, new byte[]{});
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    payState = 2;
                    payMessage = StringDecoder.decode(new byte[]{}, new byte[]{});
                    break;
                default:
                    payState = 3;
                    // For other codes, the SDK's errStr is used when it is non-empty; otherwise a
                    // fixed message is used.
                    if (resp.errStr == null || "".equals(resp.errStr)) {
                        payMessage = StringDecoder.decode(new byte[]{}, new byte[]{});
                    } else {
                        payMessage = resp.errStr;
                    }
                    break;
            }
        }

        return Pair.create(payState, payMessage);
    }
}
