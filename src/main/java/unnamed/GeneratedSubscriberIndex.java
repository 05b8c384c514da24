package unnamed;

import com.syvetor.idiom.web.IdiomWebInterface;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class GeneratedSubscriberIndex implements SubscriberIndex2 {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INFO = new HashMap<Class<?>, SubscriberInfo>();

    static {
        putInfo(new SubscriberInfoImpl(IdiomWebInterface.class, true, new SubscriberMethodInfo[] {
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
