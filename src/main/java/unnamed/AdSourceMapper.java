/*
 * Classifies an ad loader into an AdSourceType using two lookups: the loader's plugin name selects
 * a per-SDK table, and the loader's ad type code selects an entry in that table. The static block
 * fills every table once, when the class loads, and resolveSourceType only reads them afterwards.
 * Any miss along the way yields OTHER rather than null: no plugin, the default strategy, an
 * unknown name or an unmapped code.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.Map;

public class AdSourceMapper {

    /**
     * The outer key is a decoded SDK name, compared against AbstractPlugin.getName(). The inner
     * map turns that SDK's numeric ad type codes into a shared category. The same code means
     * different things per SDK: for example, 5 is FEED in the first table and FULL_VIDEO in the
     * second.
     */
    public static final Map<String, Map<Integer, AdSourceType>> sourceMap = new HashMap<>();

    static {
        // One variable is reused for every table. Each table is registered in sourceMap first and
        // filled afterwards, which works because the outer map holds a reference to the same
        // HashMap.
        Map<Integer, AdSourceType> item = new HashMap<>();
        sourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item);
        item.put(3, AdSourceType.FEED);
        item.put(5, AdSourceType.FEED);
        item.put(6, AdSourceType.REWARD_VIDEO);
        item.put(7, AdSourceType.FEED);
        item.put(8, AdSourceType.SPLASH);
        item.put(9, AdSourceType.INTERACTION);
        item.put(10, AdSourceType.BANNER);
        item.put(11, AdSourceType.INTERACTION);
        item.put(12, AdSourceType.FULL_VIDEO);


        item = new HashMap<>();
        sourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item);
        item.put(1, AdSourceType.INTERACTION);
        item.put(2, AdSourceType.REWARD_VIDEO);
        item.put(4, AdSourceType.FEED);
        item.put(5, AdSourceType.FULL_VIDEO);
        item.put(6, AdSourceType.INTERACTION);
        item.put(7, AdSourceType.SPLASH);
        item.put(8, AdSourceType.FEED);
        item.put(12, AdSourceType.INTERACTION);
        item.put(15, AdSourceType.INTERACTION);
        item.put(16, AdSourceType.FEED);
        item.put(17, AdSourceType.FEED);


        // Codes 20, 21 and 23 all map to BANNER, while 18, 19 and 22 have no entry in this table,
        // so those codes resolve to OTHER.
        item.put(20, AdSourceType.BANNER);
        item.put(21, AdSourceType.BANNER);
        item.put(23, AdSourceType.BANNER);

        item = new HashMap<>();
        sourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item);
        item.put(2, AdSourceType.SPLASH);
        item.put(3, AdSourceType.FEED);
        item.put(9, AdSourceType.FEED);
        item.put(4, AdSourceType.FEED);
        item.put(5, AdSourceType.FEED);
        item.put(6, AdSourceType.REWARD_VIDEO);
        item.put(7, AdSourceType.BANNER);
        item.put(8, AdSourceType.INTERACTION);
        item.put(10, AdSourceType.INTERACTION);


        item = new HashMap<>();
        sourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item);
        item.put(1, AdSourceType.REWARD_VIDEO);
        item.put(2, AdSourceType.FEED);
        item.put(3, AdSourceType.INTERACTION);
        item.put(4, AdSourceType.BANNER);
        item.put(5, AdSourceType.FULL_VIDEO);
        item.put(6, AdSourceType.SPLASH);
        item.put(7, AdSourceType.INTERACTION);


        item = new HashMap<>();
        sourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item);
        item.put(1, AdSourceType.FEED);

        item = new HashMap<>();
        sourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item);
        item.put(1, AdSourceType.FEED);
        item.put(2, AdSourceType.INTERACTION);
        item.put(3, AdSourceType.FEED);
        item.put(4, AdSourceType.SPLASH);
        item.put(5, AdSourceType.REWARD_VIDEO);
        item.put(6, AdSourceType.FULL_VIDEO);



        item = new HashMap<>();
        sourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item);
        item.put(1, AdSourceType.REWARD_VIDEO);
        item.put(2, AdSourceType.FULL_VIDEO);
        item.put(3, AdSourceType.FEED);
        item.put(4, AdSourceType.FEED);
        item.put(5, AdSourceType.FEED);
        // Code 6 is mapped explicitly to OTHER, which gives the same result as having no entry for
        // it.
        item.put(6, AdSourceType.OTHER);
        item.put(7, AdSourceType.SPLASH);


        item = new HashMap<>();
        sourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item);
        item.put(1, AdSourceType.REWARD_VIDEO);
        item.put(2, AdSourceType.INTERACTION);
        item.put(3, AdSourceType.FEED);
        item.put(4, AdSourceType.INTERACTION);


        item = new HashMap<>();
        sourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item);
        item.put(1, AdSourceType.SPLASH);
        item.put(2, AdSourceType.REWARD_VIDEO);
        item.put(3, AdSourceType.FULL_VIDEO);
        item.put(5, AdSourceType.INTERACTION);


        item = new HashMap<>();
        sourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item);
        item.put(1, AdSourceType.SPLASH);
        item.put(2, AdSourceType.REWARD_VIDEO);
        item.put(3, AdSourceType.FULL_VIDEO);
        item.put(4, AdSourceType.INTERACTION);
        item.put(5, AdSourceType.BANNER);
        item.put(6, AdSourceType.FEED);
        item.put(7, AdSourceType.INTERACTION);


        item = new HashMap<>();
        sourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item);
        item.put(1, AdSourceType.SPLASH);
        item.put(2, AdSourceType.REWARD_VIDEO);
        item.put(4, AdSourceType.INTERACTION);
        item.put(5, AdSourceType.BANNER);
        item.put(8, AdSourceType.FEED);


        item = new HashMap<>();
        // This table is registered with no entries, so every ad type of the matching SDK resolves
        // to OTHER.
        sourceMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item);
    }

    /**
     * Always returns a non-null category for the loader. Example: with a plugin whose name keys
     * the first table, ad type 9 gives INTERACTION, while ad type 4 has no entry there and falls
     * through to OTHER.
     */
    public static AdSourceType resolveSourceType(AdLoader loader) {
        AdSourceType sourceType = null;
        AbstractPlugin adSdk = loader.getPlugin();
        // A missing plugin or a DefaultAdStrategy skips the lookup entirely, so both end as OTHER
        // whatever the ad type.
        if (adSdk != null && !(adSdk instanceof DefaultAdStrategy)) {
            Map<Integer, AdSourceType> media = sourceMap.get(loader.getPlugin().getName());
            if (media != null) {
                sourceType = media.get(loader.getAdType());
            }
        }
        // Covers all three misses: no usable plugin, a name with no table, or a code absent from
        // the table.
        if (sourceType == null) {
            sourceType = AdSourceType.OTHER;
        }
        return sourceType;
    }
}
