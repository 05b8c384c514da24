package unnamed;

/** 网页视图的监听（WebViewRef 以弱引用持有） */
public interface WebListener {
}
