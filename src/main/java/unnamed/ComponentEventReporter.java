/*
 * Forwards an event and its JSON payload to the component event service, but only if the event
 * name is in the allow list. Other events are silently dropped.
 */
package unnamed;

import android.content.Context;

import com.syvetor.basis.componentprovider.ComponentManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 组件事件监听实现，只将列表中的事件上报到组件
 */
public class ComponentEventReporter implements ComponentEventListener {

    /**
     * Arrays.asList gives a fixed-size list, so names cannot be added at run time.
     */
    private static final List<String> ALLOWED_EVENTS = Arrays.asList(new String[]{});

    @Override
    public void onEvent(Context context, String event, JSONObject jsonObject) {
        if (ALLOWED_EVENTS.contains(event)) {
            ComponentManager.Companion.getInstance().getEventService().reportEvent(event, jsonObject);
        }
    }
}
