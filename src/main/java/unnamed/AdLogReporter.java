/*
 * Formats ad SDK diagnostics into log lines and sends them to LogUtil at info or error level. Each
 * method first checks SdkCore.isDebugEnabled() and returns at once when it is off, so none of them
 * builds strings or touches caches in that case. All fixed text comes from StringDecoder.decode,
 * and the variable parts are joined around it. The only shared state is reportedKeys, which stops
 * a channel from being logged twice. logSession also schedules two delayed follow-up checks on the
 * main thread.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashSet;

/**
 * 广告日志记录工具类
 * 用于统一管理广告相关日志输出，仅在Debug模式下启用
 */
public class AdLogReporter {
    // 记录已经输出过的渠道
    public static HashSet<String> reportedKeys;

    /**
     * 记录广告事件日志
     * @param adPositionId 广告代码位ID
     * @param eventTag 事件标签
     */
    public static void logAdEvent(String adPositionId, String eventTag) {
        if (!SdkCore.isDebugEnabled()) return;
        // The line starts as decoded text wrapped around the position id; the strategy id is
        // appended only when AdConfigCache has a config for this position.
        String positionInfo = StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionId
                + StringDecoder.decode(new byte[]{}, new byte[]{});
        // 获取配置信息
        PositionConfigBean positionConfig = AdConfigCache.getPositionConfig(adPositionId);
        if (positionConfig != null) {
            positionInfo += StringDecoder.decode(new byte[]{}, new byte[]{}) + positionConfig.getStgId();
        }
        // eventTag must be non-null, because the contains checks below call methods on it.
        String logContent = positionInfo + StringDecoder.decode(new byte[]{}, new byte[]{}) + eventTag;
        // 根据事件标签添加详细信息
        if (eventTag.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            logContent += StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (eventTag.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) || eventTag.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) || eventTag.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            logContent += StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (eventTag.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) || eventTag.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            logContent += StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (eventTag.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            logContent += StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), logContent);
    }

    /**
     * 唯一广告输出（某个渠道只打印一次）
     * @param plugin 广告插件
     */
    public static void logUniqueAdItem(AbstractPlugin plugin) {
        if (!SdkCore.isDebugEnabled()) return;
        // The set is created lazily on the first debug-mode call, before the null-plugin check, so
        // even a call with a null plugin leaves it allocated.
        if (reportedKeys == null) {
            reportedKeys = new HashSet<>();
        }
        if (plugin == null) return;
        // Duplicates are keyed by channel name and never removed, so each channel is printed at
        // most once per process, even if later plugins carry other descriptions.
        if (reportedKeys.contains(plugin.getChannelName())) return;
        reportedKeys.add(plugin.getChannelName());
        AdVersionRegistry.VersionInfo versionInfo = AdVersionRegistry.loadAdInfo(plugin.getChannelName());
        // The version name from AdVersionRegistry is preferred; the plugin's own description is
        // used only when no version info is found for the channel.
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + plugin.getChannelName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + (versionInfo == null ? plugin.getDescription() : versionInfo.getName()));
    }

    /**
     * 广告类型输出
     * @param adType 广告类型
     * @param message 消息
     * @param isError 是否为错误
     * @param isWarning 是否按普通日志输出
     */
    public static void logAdType(int adType, String message, boolean isError, boolean isWarning) {
        if (!SdkCore.isDebugEnabled()) return;
        // The type label stays empty for any adType other than 5, 6, 7, 10, 10029 or 10030, so
        // unknown types still log their number, just without a name.
        String typeName = "";
        if (5 == adType) {
            typeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (6 == adType) {
            typeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (7 == adType) {
            typeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (10 == adType) {
            typeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (10029 == adType) {
            typeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (10030 == adType) {
            typeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        // isError takes precedence over isWarning. Only isError=false with isWarning=true logs at
        // info level, and isError=false with isWarning=false also falls through to error level.
        // For example, (false, true) gives info, while (true, true) and (false, false) both give
        // error.
        if (isError) {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + typeName + StringDecoder.decode(new byte[]{}, new byte[]{}) + message + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (isWarning) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + typeName + StringDecoder.decode(new byte[]{}, new byte[]{}) + message + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + typeName + StringDecoder.decode(new byte[]{}, new byte[]{}) + message + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 广告状态输出
     * @param adSettings 广告设置
     * @param message 消息
     */
    public static void logAdStatus(AdLoader adSettings, String message) {
        if (!SdkCore.isDebugEnabled()) return;
        // The two lines are independent. A null or empty message is skipped while the loader line
        // can still print, and a null loader prints only the message.
        if (!TextUtils.isEmpty(message)) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
        }
        if (adSettings != null) {
            // The loader line combines the public positionId and adType fields with the source id
            // and the current status, read at the moment of logging.
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adSettings.positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adSettings.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adSettings.adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + adSettings.getStatus());
        }
    }

    /**
     * 输出启动日志
     */
    public static void logLaunch() {
        if (!SdkCore.isDebugEnabled()) return;
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 结果输出
     * @param message 消息
     * @param isSuccess 是否成功
     */
    public static void logResult(String message, boolean isSuccess) {
        if (!SdkCore.isDebugEnabled()) return;
        if (isSuccess) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + message + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + message + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 用户状态输出
     * @param isLogin 是否登录
     */
    public static void logUserState(boolean isLogin) {
        if (!SdkCore.isDebugEnabled()) return;
        if (isLogin) {
            // The user id is read from the SDK params builder only in the logged-in branch; the
            // logged-out branch logs at error level and carries no id.
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + SdkCore.getParamsBuilder().getUserId());
        } else {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 输出加载结果以及错误信息
     * @param positionId 广告位ID
     * @param codeMessage 状态码和错误信息
     */
    public static void logAdLoad(String positionId, CodeMessage codeMessage) {
        if (!SdkCore.isDebugEnabled()) return;
        // When codeMessage is null the code and message part is replaced by an empty string, so
        // the line still carries the position id.
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + (codeMessage == null ? "" : StringDecoder.decode(new byte[]{}, new byte[]{}) + codeMessage.getCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeMessage.getMessage()));
    }

    /**
     * 输出广告加载器信息
     * @param positionId         广告位ID
     * @param adFilterService 广告加载器
     */
    public static void logLoader(String positionId, AdLoader adFilterService) {
        if (!SdkCore.isDebugEnabled()) return;
        String logInfo = StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{});
        // Each link of the loader, controller and strategy chain is null-checked before
        // getSummary, so a loader without a strategy logs only the position part.
        if (adFilterService != null && adFilterService.getController() != null && adFilterService.getController().getLoadStrategy() != null) {
            logInfo += StringDecoder.decode(new byte[]{}, new byte[]{}) + adFilterService.getController().getLoadStrategy().getSummary();
        }
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), logInfo);
    }

    /**
     * 打印网络请求状态
     * @param isOnline 联网状态
     */
    public static void logNetworkState(boolean isOnline) {
        if (!SdkCore.isDebugEnabled()) return;
        // An offline state is still logged at info level when PrivacyPolicyManager reports a
        // logout, so only offline while not logged out produces an error line.
        if (isOnline || PrivacyPolicyManager.getInstance().isLoggedOut()) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 接入错误码
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    public static void logErrorCode(int errorCode, String errorMessage) {
        if (!SdkCore.isDebugEnabled()) return;
        String extraMessage = "";
        // Only two codes add an extra hint. For 183002 the middle piece of the hint depends on
        // whether the app config id equals 1, and 183004 appends fixed text. Any other code, such
        // as 500, logs just the code and message.
        switch (errorCode) {
            case 183002:
                extraMessage = StringDecoder.decode(new byte[]{}, new byte[]{})
                        + (SdkCore.getAppConfig().getId() == 1 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}))
                        + StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case 183004:
                extraMessage = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            default:
                break;
        }
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage + extraMessage);
    }

    /**
     * 输出一条日志
     * @param message 日志内容
     */
    public static void logMessage(String message) {
        if (!SdkCore.isDebugEnabled()) return;
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + message + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 会话参数打印
     * @param config 广告配置
     */
    public static void logSession(AdConfig3 config) {
        if (!SdkCore.isDebugEnabled()) return;
        // A null config ends the method before the header line, so neither of the delayed checks
        // below is scheduled.
        if (config == null) return;
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        String appInfo = StringDecoder.decode(new byte[]{}, new byte[]{}) + (config.getId() == 1 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{})) + (config.isEnabled() ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Info level is used only when the config id is 1 and the config is not enabled. Every
        // other combination, such as id 1 and enabled, goes to error level with an extra suffix.
        if (config.getId() == 1 && !config.isEnabled()) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), appInfo);
        } else {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), appInfo + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        String currentDeviceId = SdkCore.getDeviceId();
        // The trailing note is added only when the current device id differs from the decoded
        // value it is compared with.
        String logDeviceId = StringDecoder.decode(new byte[]{}, new byte[]{}) + config.getVideoUrl() + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentDeviceId + (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(currentDeviceId) ? "" : StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), logDeviceId);
        String platformLog = StringDecoder.decode(new byte[]{}, new byte[]{}) + (config.isPortrait() ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), platformLog);
        // 比较两处获取的渠道
        String channel = SdkCore.getAppChannel(SdkCore.getAppContext());
        String channelBase = DeviceInfo2.getSecureDeviceId(SdkCore.getAppContext());
        // channel must be non-null because equals is called on it. A mismatch logs both values at
        // error level so the two sources can be compared.
        if (channel.equals(channelBase)) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + channel);
        } else {
            LogUtil.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + channel + StringDecoder.decode(new byte[]{}, new byte[]{}) + channelBase + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // 延迟5秒检查
        ThreadHelper.postDelayedMain(() -> {
            // These lambdas run later on the main thread and do not recheck the debug flag, and
            // each logSession call schedules a new pair. This one checks item 0 in CheckManager
            // after 5 seconds.
            if (!CheckManager.isItemPassed(0)) {
                LogUtil.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }, 5000L);
        // 延迟60秒检查预加载状态
        ThreadHelper.postDelayedMain(() -> {
            // After 60 seconds, an error is logged if the shared AdPreloader instance is not
            // loading at that moment.
            if (!AdPreloader.getInstance().isLoading()) {
                LogUtil.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }, 60000L);
    }

    /**
     * 输出跟踪日志
     * @param message 消息内容
     */
    public static void logTrace(String message) {
        if (!SdkCore.isDebugEnabled()) return;
        // Like logMessage, it wraps the text in a decoded prefix and suffix at info level and
        // differs only in those decoded pieces.
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + message + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
