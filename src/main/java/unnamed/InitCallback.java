/*
 * Single callback carrying both the outcome flag and the resulting user id.
 */
package unnamed;

/** 设备 id 服务初始化的结果：是否成功，以及得到的用户标识 */
public interface InitCallback {

    void onInitResult(boolean success, String userId);
}
