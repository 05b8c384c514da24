/*
 * One abstract method, so a lambda fits; it offers no failure path.
 */
package unnamed;

/** 请求成功时交回结果 */
public interface ResultCallback3<T> {

    void onSuccess(T result);
}
