/*
 * Plain holder of a user id and a token; the long id is zero and the token null until they are
 * set.
 */
package unnamed;

/** 买量用户：用户 id 与 token */
public class BuyerInfo {

    private long buyerId;
    private String token;

    public void setBuyerId(long buyerId) {
        this.buyerId = buyerId;
    }

    public long getBuyerId() {
        return buyerId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
