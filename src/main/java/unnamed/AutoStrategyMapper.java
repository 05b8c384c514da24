/*
 * Converts a protobuf auto-strategy response into a ReportData tree and builds a one-line text
 * summary of that tree. fromResponse puts V1 strategies into items and V2 strategies into extras.
 * Each strategy becomes a Section holding Reports, and each Report holds Metrics. toAutoStrategy,
 * toStrategyTables and toStrategyDetails each copy one level of that tree. buildSummary reads
 * items and extras back to produce a label, a count and the strategy ids. When a proto list is
 * empty, the nested Report and Metric lists are left null rather than empty.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import java.util.ArrayList;
import java.util.List;

public class AutoStrategyMapper {

    /**
     * The count adds the V1 and V2 sizes, but the listed ids come from one group only. The V1
     * label is chosen only when V1 has entries. The fallback check then tests that label string,
     * not the list, and switches to the V2 label and V2 entries when the label is empty. If the V1
     * label decodes to non-empty text, 2 V1 and 3 V2 sections print a count of 5 but list only the
     * two V1 ids.
     */
    public static String buildSummary(ReportData sourceInfo){
        ArrayList<ReportData.Section> autoStrategies = sourceInfo.getItems();
        ArrayList<ReportData.Section> autoV2Strategies = sourceInfo.getExtras();
        StringBuilder logBuilder = new StringBuilder();
        int autoStrategyCount = 0;
        List<ReportData.Section> mergeStrategies = new ArrayList<>();
        String autoStrategyList = "";
        // The assignment inside the condition also seeds the count with the V1 size.
        if(autoStrategies != null && (autoStrategyCount = autoStrategies.size()) > 0){
            autoStrategyList = StringDecoder.decode(new byte[]{}, new byte[]{});
            mergeStrategies.addAll(autoStrategies);
        }
        // V2 sizes are always added to the count, even when the V2 entries are not listed.
        if( autoV2Strategies != null){
            autoStrategyCount += autoV2Strategies.size();
        }
        // 没有 V1 策略时改用 V2 策略
        if(TextUtils.isEmpty(autoStrategyList)){
            autoStrategyList = StringDecoder.decode(new byte[]{}, new byte[]{});
            if (autoV2Strategies != null) {
                mergeStrategies.addAll(autoV2Strategies);
            }
        }
        logBuilder.append(autoStrategyList);
        logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        logBuilder.append(autoStrategyCount);
        logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The bracketed id list is written only when the count is positive.
        if(autoStrategyCount >0){
            logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for(ReportData.Section strategy: mergeStrategies){
                // The body holds the strategy id copied from getAutoStrategyId by the mappers
                // below.
                logBuilder.append(strategy.getBody());
                logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return logBuilder.toString();
    }


    /**
     * Copies the id into body, the ad position type into level and the converted tables into
     * reports.
     */
    public static ReportData.Section toAutoStrategy(AdAutoStrategyProto.AdAutoStrategy strategy){
        ReportData.Section autoStrategy = new ReportData.Section();
        autoStrategy.setBody(strategy.getAutoStrategyId());
        autoStrategy.setLevel(strategy.getAdPositionType());
        autoStrategy.setReports(toStrategyTables(strategy.getAdAutoStrategyTablesList()));
        return autoStrategy;
    }

    /**
     * Generated protobuf list getters return empty lists rather than null. So items and extras are
     * normally set to lists, and these lists may be empty. The V1 loop copies the same fields that
     * toAutoStrategy does.
     */
    public static ReportData fromResponse(AdAutoStrategyProto.AdAutoStrategyResponse response) {
        ReportData source = new ReportData();
        List<AdAutoStrategyProto.AdAutoStrategy> strategies = response.getAutoStrategiesList();
        if (strategies != null) {
            ArrayList<ReportData.Section> list = new ArrayList<>();
            // The list is attached before it is filled, so it is filled in place.
            source.setItems(list);
            ReportData.Section autoStrategy;
            for (AdAutoStrategyProto.AdAutoStrategy item : strategies) {
                autoStrategy = new ReportData.Section();
                autoStrategy.setBody(item.getAutoStrategyId());
                autoStrategy.setLevel(item.getAdPositionType());
                autoStrategy.setReports(toStrategyTables(item.getAdAutoStrategyTablesList()));
                list.add(autoStrategy);
            }
        }
        strategies = response.getAutoV2StrategiesList();
        if (strategies != null) {
            ArrayList<ReportData.Section> list = new ArrayList<>();
            source.setExtras(list);
            for (AdAutoStrategyProto.AdAutoStrategy item : strategies) {
                list.add(toAutoStrategy(item));
            }
        }
        return source;
    }

    /**
     * Returns null, not an empty list, when there are no details; callers must allow for null
     * metrics.
     */
    private static ArrayList<ReportData.Metric> toStrategyDetails(List<AdAutoStrategyProto.AdAutoStrategyDetail> details) {
        ArrayList<ReportData.Metric > strategyDetails = null;
        if (details != null && details.size() > 0) {
            strategyDetails = new ArrayList<>();
            for (AdAutoStrategyProto.AdAutoStrategyDetail detail : details) {
                ReportData.Metric strategyDetail = new ReportData.Metric();
                // The (int) casts narrow the values: a fractional value is truncated (12.9 becomes
                // 12), and a long outside the int range wraps. The high gap goes to count, the low
                // gap to limit, the ordinate to offset and the probability to ratio.
                strategyDetail.setCount((int) detail.getEcpmGapHigh());
                strategyDetail.setLimit((int) detail.getEcpmGapLow());
                strategyDetail.setOffset(detail.getOrdinate());
                strategyDetail.setRatio(detail.getProbability());
                strategyDetails.add(strategyDetail);
            }
        }
        return strategyDetails;
    }

    /**
     * Returns null for null or empty input. The abscissa maps to version, the high and low bid
     * prices (narrowed to int) to flags and pageCount, the details to metrics and the platforms
     * list to tags.
     */
    private static ArrayList<ReportData.Report> toStrategyTables(List<AdAutoStrategyProto.AdAutoStrategyTable> tables) {
        ArrayList<ReportData.Report> strategyTables = null;
        if (tables != null && tables.size() > 0) {
            strategyTables = new ArrayList<>();
            for (AdAutoStrategyProto.AdAutoStrategyTable table : tables) {
                ReportData.Report strategyTable = new ReportData.Report();
                strategyTable.setVersion(table.getAbscissa());
                strategyTable.setFlags((int) table.getBidPriceHigh());
                strategyTable.setPageCount((int) table.getBidPriceLow());
                strategyTable.setMetrics(toStrategyDetails(table.getAutoStrategyDetailsList()));
                strategyTable.setTags(table.getAdPlatformsList());
                strategyTables.add(strategyTable);
            }
        }
        return strategyTables;
    }
}
