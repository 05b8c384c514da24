/*
 * Immutable pair of an int type and string data, set once in the constructor.
 */
package unnamed;

/** 发给网页的事件（经事件总线）：类型与数据 */
public class JsEvent {

    public final int type;
    public final String data;

    public JsEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }
}
