/*
 * Joins the AdFunction and FunctionInnerBuy contracts into one interface with a shared constant.
 */
package unnamed;

import com.talratra.guang.base.services.function.FunctionInnerBuy;

public interface AdBuyService extends AdFunction, FunctionInnerBuy {
  String textConstant = StringFog.decrypt(new byte[] {}, new byte[] {});
}
