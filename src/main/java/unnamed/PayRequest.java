/*
 * Immutable value object whose three strings are fixed at construction; nulls are accepted and
 * returned as given. It has no equals or hashCode, so two requests compare by identity.
 */
package unnamed;

/** 内购下单的请求：商品 id、商品信息与附加信息 */
public class PayRequest {

    private final String goodsId;
    private final String goodsInfo;
    private final String extra;

    public PayRequest(String goodsId, String goodsInfo, String extra) {
        this.goodsId = goodsId;
        this.goodsInfo = goodsInfo;
        this.extra = extra;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public String getExtra() {
        return extra;
    }
}
