package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import java.util.ArrayList;
import java.util.List;

public class AutoStrategyMapper {

    public static String buildSummary(AdSourceInfo sourceInfo){
        ArrayList<AdSourceInfo.AutoStrategy> autoStrategies = sourceInfo.getAutoStrategies();
        ArrayList<AdSourceInfo.AutoStrategy> autoV2Strategies = sourceInfo.getAutoV2Strategies();
        StringBuilder logBuilder = new StringBuilder();
        int autoStrategyCount = 0;
        List<AdSourceInfo.AutoStrategy> mergeStrategies = new ArrayList<>();
        String autoStrategyList = "";
        if(autoStrategies != null && (autoStrategyCount = autoStrategies.size()) > 0){
            autoStrategyList = StringDecoder.decode(new byte[]{}, new byte[]{});
            mergeStrategies.addAll(autoStrategies);
        }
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
        if(autoStrategyCount >0){
            logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for(AdSourceInfo.AutoStrategy strategy: mergeStrategies){
                logBuilder.append(strategy.getName());
                logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return logBuilder.toString();
    }


    public static AdSourceInfo.AutoStrategy toAutoStrategy(AdAutoStrategyProto.AdAutoStrategy strategy){
        AdSourceInfo.AutoStrategy autoStrategy = new AdSourceInfo.AutoStrategy();
        autoStrategy.setId(strategy.getAutoStrategyId());
        autoStrategy.setPositionType(strategy.getAdPositionType());
        autoStrategy.setTables(toStrategyTables(strategy.getAdAutoStrategyTablesList()));
        return autoStrategy;
    }

    public static AdSourceInfo fromResponse(AdAutoStrategyProto.AdAutoStrategyResponse response) {
        AdSourceInfo source = new AdSourceInfo();
        List<AdAutoStrategyProto.AdAutoStrategy> strategies = response.getAutoStrategiesList();
        if (strategies != null) {
            ArrayList<AdSourceInfo.AutoStrategy> list = new ArrayList<>();
            source.setAutoStrategies(list);
            AdSourceInfo.AutoStrategy autoStrategy;
            for (AdAutoStrategyProto.AdAutoStrategy item : strategies) {
                autoStrategy = new AdSourceInfo.AutoStrategy();
                autoStrategy.setId(item.getAutoStrategyId());
                autoStrategy.setPositionType(item.getAdPositionType());
                autoStrategy.setTables(toStrategyTables(item.getAdAutoStrategyTablesList()));
                list.add(autoStrategy);
            }
        }
        strategies = response.getAutoV2StrategiesList();
        if (strategies != null) {
            ArrayList<AdSourceInfo.AutoStrategy> list = new ArrayList<>();
            source.setAutoV2Strategies(list);
            for (AdAutoStrategyProto.AdAutoStrategy item : strategies) {
                list.add(toAutoStrategy(item));
            }
        }
        return source;
    }

    private static ArrayList<AdSourceInfo.StrategyDetail> toStrategyDetails(List<AdAutoStrategyProto.AdAutoStrategyDetail> details) {
        ArrayList<AdSourceInfo.StrategyDetail > strategyDetails = null;
        if (details != null && details.size() > 0) {
            strategyDetails = new ArrayList<>();
            for (AdAutoStrategyProto.AdAutoStrategyDetail detail : details) {
                AdSourceInfo.StrategyDetail strategyDetail = new AdSourceInfo.StrategyDetail();
                strategyDetail.setEcpmGapHigh((int) detail.getEcpmGapHigh());
                strategyDetail.setEcpmGapLow((int) detail.getEcpmGapLow());
                strategyDetail.setOrdinate(detail.getOrdinate());
                strategyDetail.setProbability(detail.getProbability());
                strategyDetails.add(strategyDetail);
            }
        }
        return strategyDetails;
    }

    private static ArrayList<AdSourceInfo.StrategyTable> toStrategyTables(List<AdAutoStrategyProto.AdAutoStrategyTable> tables) {
        ArrayList<AdSourceInfo.StrategyTable> strategyTables = null;
        if (tables != null && tables.size() > 0) {
            strategyTables = new ArrayList<>();
            for (AdAutoStrategyProto.AdAutoStrategyTable table : tables) {
                AdSourceInfo.StrategyTable strategyTable = new AdSourceInfo.StrategyTable();
                strategyTable.setAbscissa(table.getAbscissa());
                strategyTable.setBidPriceHigh((int) table.getBidPriceHigh());
                strategyTable.setBidPriceLow((int) table.getBidPriceLow());
                strategyTable.setDetails(toStrategyDetails(table.getAutoStrategyDetailsList()));
                strategyTable.setAdPlatforms(table.getAdPlatformsList());
                strategyTables.add(strategyTable);
            }
        }
        return strategyTables;
    }
}
