/*
 * Mutable bean; getUserId returns null until setUserId is called.
 */
package unnamed;

/** 支付宝授权的结果：支付宝用户 id */
public class Payload {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
