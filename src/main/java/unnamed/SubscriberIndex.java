/*
 * Gives EventBus a prebuilt table of subscriber methods for the two listed classes. The static
 * block fills a map keyed by class once, when the class loads. getSubscriberInfo is a plain lookup
 * in that map.
 */
package unnamed;

import com.syvetor.main.MainActivity;
import com.syvetor.main.view.SplashScreen;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Maps subscriber classes to their EventBus subscriber method info.
 */
public class SubscriberIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    static {

        // The true flag makes EventBus also check superclasses. This one handler runs on the main
        // thread with priority 0 and sticky set to true.
        putSubscriberInfo(new SimpleSubscriberInfo(SplashScreen.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), PrivacyEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // Six handlers, all on the main thread. The four built with 0 and true are sticky, so on
        // registering they receive the last sticky event of their type. The two three-argument
        // entries are not sticky and use the default priority.
        putSubscriberInfo(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), EventReceiverOne.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), EventReceiverTwo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), EventReceiverThree.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), EventReceiverFour.class, ThreadMode.MAIN),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StateEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), EventReceiverFive.class, ThreadMode.MAIN, 0, true),
        }));

    }

    private static void putSubscriberInfo(SubscriberInfo info) {
        // Keyed by class, so a second entry for the same subscriber would replace the first.
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Both branches return the lookup result, so a class not listed gives null.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
