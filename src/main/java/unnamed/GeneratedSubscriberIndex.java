/*
 * Precomputed EventBus subscriber index that maps each subscriber class to its subscriber methods,
 * so EventBus can find them without reflection. The static block registers IdiomWebInterface with
 * one method, named by a decoded string, that takes a WebEventSubscriber event and runs on the
 * main thread. A lookup for any other class returns null.
 */
package unnamed;

import com.syvetor.idiom.web.IdiomWebInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class GeneratedSubscriberIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INFO = new HashMap<Class<?>, SubscriberInfo>();

    static {
        // The true argument tells EventBus to also check superclass subscriber info for this
        // class.
        putInfo(new SimpleSubscriberInfo(IdiomWebInterface.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), WebEventSubscriber.class, ThreadMode.MAIN),
        }));
    }

    private static void putInfo(SubscriberInfo info) {
        SUBSCRIBER_INFO.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INFO.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
