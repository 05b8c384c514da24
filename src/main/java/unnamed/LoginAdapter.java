/*
 * Every method has an empty body, so a result, cancel or error a subclass does not override is
 * silently ignored.
 */
package unnamed;

/** {@link LoginCallback3} 的空实现，子类只覆盖关心的结果 */
public class LoginAdapter implements LoginCallback3 {

    @Override
    public void onResult(ThirdPartyAuthResult result) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(String error) {
    }
}
