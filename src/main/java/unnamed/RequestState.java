/*
 * Mutable record with plain setters and a few derived getters: several getters return a field
 * under another name, setSuccess also updates running counters, and getResult, getAge and
 * getDuration compute their values from stored fields. It takes no lock, so concurrent writers
 * need their own ordering.
 */
package unnamed;

/**
 * The state of one position's ad request, filled by {@link AdPositionLoader} while the request
 * runs and read by {@link AnalyticsReporter} for the request events.
 */
public class RequestState {
    /**
     * positionId is written by setPositionId and read back through getTitle.
     */
    private String positionId;
    private String path;
    private String body;
    private String message;
    private String tag;
    private int limit;
    private String token;
    private String source;
    private String url;
    private String name;
    private String key;
    private String summary;
    private String amsToken;
    /**
     * prefix is returned by both getPrefix and getResultMessage.
     */
    private String prefix;
    private String detail;
    private String label;
    private int priority;
    private int hitPriority;
    private int depth;
    private int version;
    private int index;
    /**
     * attempts is read by both getAttempts and getRetryAttempts.
     */
    private int attempts;
    private int count;
    /**
     * resultCode and errorCode are both kept; getResult picks one of them by the last success
     * flag.
     */
    private int resultCode;
    private int statusCode;
    private int errorCode;
    /**
     * Changed only by setSuccess and never reset, so they count every outcome recorded on this
     * object.
     */
    private int successCount;
    private int failCount;
    private boolean success;
    private boolean ready;
    /**
     * Boxed, so it tells an unset flag (null) apart from false.
     */
    private Boolean flag;
    private double weight;
    private double ratio;
    private double rate;
    /**
     * lastSeen is the start time that getEpoch and getDuration read.
     */
    private long lastSeen;
    /**
     * elapsed is the mark time; getAge measures from it to currentTime.
     */
    private long elapsed;
    private long currentTime;
    /**
     * Boxed so that null can mean no result yet, in which case getDuration reports 0.
     */
    private Long endTime;

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    /** The position the request is for. */
    public String getTitle() {
        return positionId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setAmsToken(String amsToken) {
        this.amsToken = amsToken;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /** The finishing info the load was marked with. */
    public String getResultMessage() {
        return prefix;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the value passed to setLabel.
     */
    public String getFlagText() {
        return label;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setHitPriority(int hitPriority) {
        this.hitPriority = hitPriority;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    /**
     * Same value as getAttempts.
     */
    public int getRetryAttempts() {
        return attempts;
    }

    /**
     * Uses no state: formatCode(404) is just "404".
     */
    public String formatCode(int code) {
        return String.valueOf(code);
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the value passed to setCount.
     */
    public int getFillCount() {
        return count;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns the value passed to setStatusCode.
     */
    public int getStatus() {
        return statusCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns the value passed to setErrorCode.
     */
    public int getOffset() {
        return errorCode;
    }

    /** The code of the last load: its result code when it succeeded, else its error code. */
    public int getResult() {
        // success starts false, so before any setSuccess call this returns errorCode. Example:
        // with resultCode 0 and errorCode 3, it gives 0 after setSuccess(true) and 3 after
        // setSuccess(false).
        return success ? resultCode : errorCode;
    }

    /** Records a load's outcome; the request counts its successes and failures. */
    public void setSuccess(boolean success) {
        // The flag and the counters move together: calls true, false, true leave success true,
        // successCount 2, failCount 1 and getLoadCount 3.
        this.success = success;
        if (success) {
            successCount++;
        } else {
            failCount++;
        }
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public int getLoadCount() {
        // Sum of the two counters, i.e. how many times setSuccess has run.
        return successCount + failCount;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    /**
     * Same value as getFlag, null included.
     */
    public Boolean getFlagValue() {
        return flag;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    /** When the request started (set through AdPositionLoader.setTimestamp). */
    public long getEpoch() {
        return lastSeen;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    /** Time since the load was marked. */
    public long getAge() {
        // Uses the stored currentTime rather than the clock, so setCurrentTime must run first.
        // Example: elapsed 1000 and currentTime 1500 give 500; currentTime 800 gives 0 through the
        // clamp; elapsed 0 or less always gives 0.
        return elapsed <= 0L ? 0L : Math.max(0L, currentTime - elapsed);
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /** Time from the request's start to its first result. */
    public long getDuration() {
        // The null check comes first, so endTime is never unboxed while null. Example: lastSeen
        // 1000 and endTime 1250 give 250; endTime 900 clamps to 0; lastSeen 0 gives 0.
        return endTime == null || lastSeen <= 0L ? 0L : Math.max(0L, endTime - lastSeen);
    }
}
