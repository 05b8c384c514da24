/*
 * Lazily created singleton that saves and reads one token string in MediaStoreProperties under a
 * single key from StringDecoder. Reads pass an empty string as the default.
 */
package unnamed;

public class TokenStore {

    // 单例实例
    private volatile static TokenStore instance;

    // 存储键
    private static final String storageKey = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    private TokenStore() {
    }

    /**
     * Double-checked locking; volatile on instance stops other threads from seeing a partly built
     * object.
     */
    public static TokenStore getInstance() {
        if (instance == null) {
            synchronized (TokenStore. class) {
                if (instance == null) {
                    instance = new TokenStore();
                }
            }
        }
        return instance;
    }

    public void saveToken(String token) {
        MediaStoreProperties.getInstance().putValue(storageKey, token);
    }

    public String getToken() {
        return MediaStoreProperties.getInstance().getValue(storageKey, "");
    }
}
