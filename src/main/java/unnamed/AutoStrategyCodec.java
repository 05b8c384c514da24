/*
 * Converts the auto-strategy protobuf response into ReportData, and flattens a ReportData back
 * into a delimited summary string. parseResponse maps flash configs into items, each with nested
 * reports and metrics built by convertGroups and convertItems, and maps addresses into extras via
 * convertAddress. serialize then reads only the id stored as each section's body, plus the sizes
 * of both lists.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyFileProto;

import java.util.ArrayList;
import java.util.List;

public class AutoStrategyCodec {

    /**
     * Writes the combined count, then the items count and item bodies, then the extras count and
     * extra bodies. Example: two items and one extra write 3, then 2, then 1, with each body
     * followed by a separator. A null list counts as zero.
     */
    public static String serialize(ReportData info) {
        ArrayList<ReportData.Section> flashItems = info.getItems();
        ArrayList<ReportData.Section> daoPeiItems = info.getExtras();

        StringBuilder builder = new StringBuilder();
        int flashLen = 0;
        if (flashItems != null) {
            flashLen = flashItems.size();
        }
        int daopeiLen = 0;
        if (daoPeiItems != null) {
            daopeiLen = daoPeiItems.size();
        }
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        builder.append(flashLen + daopeiLen);
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        builder.append(flashLen);
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The delimiters around the bodies are written only when the list has entries, so an empty
        // list contributes its count alone.
        if (flashLen > 0) {
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (ReportData.Section item : flashItems) {
                builder.append(item.getBody());
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        builder.append(daopeiLen);
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (daopeiLen > 0) {
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (ReportData.Section item : daoPeiItems) {
                builder.append(item.getBody());
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return builder.toString();
    }

    /**
     * Address sections carry the URL as their title and no reports. Level holds the ad position
     * type, just as it does for flash sections.
     */
    private static ReportData.Section convertAddress(AdAutoStrategyFileProto.AutoStrategyAddress be) {
        ReportData.Section service = new ReportData.Section();
        service.setBody(be.getAutoStrategyId());
        service.setLevel(be.getAdPositionType());
        service.setReports(null);
        service.setTitle(be.getUrl());
        return service;
    }

    /**
     * Each list is attached to info before it is filled, so the sections added in the loop are the
     * ones info holds. When a getter returns null, setItems or setExtras is not called for that
     * side, and serialize treats a null list as empty.
     */
    public static ReportData parseResponse(AdAutoStrategyFileProto.AdAutoStrategyFileResponse beResponse) {
        ReportData info = new ReportData();

        List<AdAutoStrategyFileProto.AdAutoStrategyConfig> flashList = beResponse.getFlashList();
        if (flashList != null) {
            ArrayList<ReportData.Section> menus = new ArrayList<>();
            info.setItems(menus);

            for (AdAutoStrategyFileProto.AdAutoStrategyConfig be : flashList) {
                ReportData.Section service = new ReportData.Section();
                service.setBody(be.getAutoStrategyId());
                service.setLevel(be.getAdPositionType());
                service.setReports(convertGroups(be.getAdAutoStrategyTablesList()));
                menus.add(service);
            }
        }

        List<AdAutoStrategyFileProto.AutoStrategyAddress> daopeiList = beResponse.getAddrList();
        if (daopeiList != null) {
            ArrayList<ReportData.Section> menus = new ArrayList<>();
            info.setExtras(menus);
            for (AdAutoStrategyFileProto.AutoStrategyAddress be : daopeiList) {
                menus.add(convertAddress(be));
            }
        }
        return info;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty, so callers storing the
     * result must accept null metrics.
     */
    private static ArrayList<ReportData.Metric> convertItems(List<AdAutoStrategyFileProto.AdAutoStrategyItem> apiList) {
        ArrayList<ReportData.Metric> productList = null;
        if (apiList != null && apiList.size() > 0) {
            productList = new ArrayList<>();
            for (AdAutoStrategyFileProto.AdAutoStrategyItem api : apiList) {
                ReportData.Metric product = new ReportData.Metric();
                // The casts narrow the gap values to int, so values outside the int range do not
                // survive unchanged.
                product.setCount((int) api.getEcpmGapHigh());
                product.setLimit((int) api.getEcpmGapLow());
                product.setOffset(api.getOrdinate());
                product.setRatio(api.getProbability());
                productList.add(product);
            }
        }
        return productList;
    }

    /**
     * Follows the same null-on-empty rule as convertItems. Each group also passes its nested
     * detail list through convertItems, so a report's metrics may be null.
     */
    private static ArrayList<ReportData.Report> convertGroups(List<AdAutoStrategyFileProto.AdAutoStrategyGroup> apiList) {
        ArrayList<ReportData.Report> plans = null;
        if (apiList != null && apiList.size() > 0) {
            plans = new ArrayList<>();
            for (AdAutoStrategyFileProto.AdAutoStrategyGroup api : apiList) {
                ReportData.Report plan = new ReportData.Report();
                plan.setVersion(api.getAbscissa());
                plan.setFlags((int) api.getBidPriceHigh());
                plan.setPageCount((int) api.getBidPriceLow());
                plan.setMetrics(convertItems(api.getAutoStrategyDetailsList()));
                plan.setTags(api.getAdPlatformsList());
                plans.add(plan);
            }
        }
        return plans;
    }
}
