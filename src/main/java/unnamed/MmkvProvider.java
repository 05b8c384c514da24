/*
 * Hands out MMKV stores whose IDs carry a per-process prefix, so different processes of the app
 * use separate data. init must run first so that MMKV is initialized before openMmkv asks it for a
 * store. The prefix is worked out from the current process name on the first openMmkv call and
 * then reused for every later call.
 */
package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.ProcessUtils;
import com.tencent.mmkv.MMKV;

/**
 * MMKV 存储工厂：按进程名前缀隔离多进程数据
 */
public class MmkvProvider {

    /** 进程名前缀，由 initProcessPrefix() 初始化 */
    private static String processPrefix = null;

    /** 初始化进程前缀（仅执行一次） */
    private static void initProcessPrefix() {
        // The prefix is computed only once; an empty prefix also counts as computed, so it is not
        // looked up again.
        if (processPrefix != null) {
            return;
        }
        // 根据当前进程名生成前缀，不匹配时前缀为空
        String currentProcess = ProcessUtils.getCurrentProcessName();
        if (!currentProcess.contains(StringDecoder.decode(
                new byte[]{},
                new byte[]{}))) {
            // A process whose name lacks the marker gets no prefix, so its store IDs are used
            // exactly as passed in.
            processPrefix = "";
            return;
        }
        // replaceAll treats the decoded pattern as a regular expression, not as literal text.
        String compacted = currentProcess.replaceAll(StringDecoder.decode(
                new byte[]{},
                new byte[]{}),
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
        processPrefix = compacted + StringDecoder.decode(
                new byte[]{},
                new byte[]{});
    }

    /** 初始化 MMKV（应用启动时调用一次，早于任何 openMmkv） */
    public static void init(Context context) {
        MMKV.initialize(context);
    }

    /**
     * 获取指定 ID 对应的 MMKV 实例（自动按进程前缀隔离）
     *
     * @param mmkvId 存储 ID
     * @return MMKV 实例
     */
    public static MMKV openMmkv(String mmkvId) {
        initProcessPrefix();
        // Example: with prefix "p_" and ID "cfg", the store opened is "p_cfg"; with an empty
        // prefix it is just "cfg".
        return MMKV.mmkvWithID(processPrefix + mmkvId);
    }
}
