/*
 * Receives the outcome of a third-party login: a result, a cancel or an error message; tag is an
 * implicitly public static final constant.
 */
package unnamed;

public interface LoginCallback3 {

    String tag = StringDecoder.decode(new byte[]{}, new byte[]{});

    void onResult(ThirdPartyAuthResult result);

    void onCancel();

    void onError(String error);
}
