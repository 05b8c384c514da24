/*
 * Answers questions about the app's distribution channel: a fixed list of three decoded default
 * names, a membership test of a constant against a local list, and a channel gate. The gate asks
 * the component provider for an override first and only falls back to comparing the app's channel
 * with four decoded identifiers. The methods share no state and need no call order.
 */
package unnamed;

import com.syvetor.basis.componentprovider.ComponentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelUtils {
    /**
     * Builds a new mutable ArrayList on every call, so a caller that adds or removes entries does
     * not affect later calls.
     */
    public static List<String> getDefaultNames() {
        List<String> names = new ArrayList<>();
        names.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        names.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        names.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return names;
    }

    /**
     * 若渠道常量在列表中则返回 false，否则返回 true。
     */
    public static boolean isWhitelisted() {
        String keyCookieName = StringConstants8.keyCookieName;

        // 渠道列表（为空）
        List<String> whitelistedChannels = Arrays.asList(new String[]{});

        // List.contains compares with equals, so a null keyCookieName would match only a null
        // entry in the list.
        if (whitelistedChannels.contains(keyCookieName)) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String truePrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            String localLogMessage = truePrefix + keyCookieName + StringDecoder.decode(new byte[]{}, new byte[]{});
            return false;
        } else {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String falsePrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            String localLogMessage = falsePrefix + keyCookieName + StringDecoder.decode(new byte[]{}, new byte[]{});
            return true;
        }
    }

    /**
     * 判断当前应用的渠道是否被允许：优先使用组件提供者给出的值，否则与预定义的渠道标识进行比较。
     * @return True if the current channel is allowed, false otherwise.
     */
    public static boolean isChannelAllowed() {
        // 从组件提供者获取是否允许该渠道的布尔值（可空类型）
        Boolean allowedOverride = ComponentManager.Companion.getInstance().getComponentProvider().getChannelAllowedOverride();
        // 如果获取到了非空值，直接返回该值
        if (allowedOverride != null) {
            // Unboxing cannot throw here because of the null check above; a non-null override
            // decides the result even when it is false, and the channel comparison is skipped.
            return allowedOverride;
        }

        // 获取当前应用的渠道名称
        String channelName = ChannelHelper.getChannel(AppUtils3.getApplication());

        // 放行条件一
        String firstChannel = StringDecoder.decode(new byte[]{}, new byte[]{});
        // Each identifier is the receiver of equals, so a null channelName fails all four checks
        // and ends in false; the first match returns true, so the order of the checks does not
        // change the result.
        if (firstChannel.equals(channelName)) {
            return true;
        }

        // 放行条件二
        String secondChannel = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (secondChannel.equals(channelName)) {
            return true;
        }

        // 放行条件三
        String thirdChannel = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (thirdChannel.equals(channelName)) {
            return true;
        }

        // 放行条件四
        String fourthChannel = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (fourthChannel.equals(channelName)) {
            return true;
        }

        // 如果以上条件均不满足，则不允许该渠道
        return false;
    }

}
