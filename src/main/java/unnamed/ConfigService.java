/*
 * Supplies the app key and the signing secret used to sign requests.
 */
package unnamed;

/**
 * 请求签名所需的应用 key 与签名密钥（SdkInfoProvider 实现）。
 */
public interface ConfigService extends AdFunction {

    String getAppKey();

    String getSignSecret();
}
