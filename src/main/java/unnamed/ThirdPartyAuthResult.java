/*
 * A plain holder of public string fields, all null until set; even expiresIn is kept as text.
 */
package unnamed;

/** 第三方（微信）登录拿到的用户信息 */
public class ThirdPartyAuthResult {
    public String uid;
    public String openId;
    public String accessToken;
    public String refreshToken;
    public String expiresIn;
    public String name;
    public String gender;
    public String iconUrl;
    public String province;
    public String city;
    public String unionId;
}
