/*
 * Mutable bean with a no-argument constructor and setters, as a JSON mapper needs; unset fields
 * read as null and 0.
 */
package unnamed;

/** 订单状态（服务端 JSON，fastjson 读）：订单号与支付状态 */
public class OrderStatus {

    private String orderId;
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
