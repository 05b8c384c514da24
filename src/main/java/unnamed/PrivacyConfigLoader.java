/*
 * Looks up a category in a JSON array read from the app's assets and stores a formatted string for
 * the matching entry in an MMKV store. The work is handed to TaskExecutor2.execute, so the write
 * may happen after saveCategoryContent returns.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ResourceUtils;
import com.talratra.guang.pack.bean.PrivacyConfigBean;

import java.util.List;

public class PrivacyConfigLoader {

    public static void saveCategoryContent(String config) {
        // Nothing is read or stored when the privacy manager reports a logged-out state, or when
        // config is null or empty.
        if (PrivacyPolicyManager.getInstance().isLoggedOut()) return;
        if (TextUtils.isEmpty(config)) {
            return;
        }
        TaskExecutor2.execute(() -> {
            String json = ResourceUtils.readAssets2String(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (json != null) {
                try {
                    List<PrivacyConfigBean> beans = JSON.parseArray(json, PrivacyConfigBean.class);
                    // The break makes the first matching entry win; later entries with the same
                    // categoryIn are ignored.
                    for (PrivacyConfigBean bean : beans) {
                        // Null beans are skipped, and calling equals on config keeps a null
                        // categoryIn from throwing.
                        if (bean != null && config.equals(bean.categoryIn)) {
                            String content = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), bean.categoryOut, bean.content);
                            MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{})).encode(StringDecoder.decode(new byte[]{}, new byte[]{}), content);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
