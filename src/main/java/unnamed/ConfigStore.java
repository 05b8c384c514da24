/*
 * Keeps one boolean agreement flag in a preferences cache opened on the application context,
 * exposed through one shared instance; setAgreed writes and commits it, and isAgreed reads it
 * back.
 */
package unnamed;

public class ConfigStore implements AgreementStore {

    /**
     * 单例持有类
     */
    public static class SingletonHolder {
        /**
         * Built when the holder class is first loaded, so the instance is created lazily on the
         * first getInstance call.
         */
        private static final ConfigStore INSTANCE = new ConfigStore();

        private SingletonHolder() {
        }

        public static ConfigStore getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取单例
     */
    public static ConfigStore getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 保存同意状态并提交
     *
     * @param agreed 是否同意
     */
    @Override
    public boolean setAgreed(boolean agreed) {
        PrefsStore kv = PrefsStore.openCache(AppUtils3.getApplication());
        kv.putBoolean(i11I1i1.II1i(new byte[]{}, new byte[]{}), agreed);
        // The returned value is the commit result, so a caller can tell whether the write was
        // stored.
        return kv.commit2();
    }

    /**
     * 读取同意状态，默认未同意
     */
    @Override
    public boolean isAgreed() {
        PrefsStore kv = PrefsStore.openCache(AppUtils3.getApplication());
        return kv.getBoolean(i11I1i1.II1i(new byte[]{}, new byte[]{}), false);
    }

}
