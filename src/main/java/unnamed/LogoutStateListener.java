/*
 * Two-step callback: a blocked result may later be followed by onContinue.
 */
package unnamed;

/**
 * 注销/封禁检查的结果：onResult(true) 表示弹出了封禁页或注销页（流程暂停），false 表示可继续；
 * 注销页关闭后，等待的回调收到 onContinue。
 */
public interface LogoutStateListener {

    void onResult(boolean blocked);

    void onContinue();
}
