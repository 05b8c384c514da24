/*
 * Mutable record of one request, read and written through plain getters and setters with no checks
 * or locking, so callers must keep updates on one thread or guard them. Every field except
 * createTime starts at Java's default of null, 0 or false until set. isReady depends on state
 * alone, and setting state back to null makes it false again.
 */
package unnamed;

/**
 * The state of one request of a load controller (one session key): its report, its times and
 * counters, and whether its show was reported.
 */
public class DownloadTask {

    private AdPositionInfo state;
    private String adId;
    /**
     * Stamped with SystemClock.uptimeMillis at construction, a clock that stops during deep sleep,
     * so only differences with other uptimeMillis readings are meaningful.
     */
    private final long createTime = android.os.SystemClock.uptimeMillis();
    /**
     * Zero until setStartTime is called, so a difference taken before then counts from 0.
     */
    private long startTime;
    /** when the position config was asked for (uptimeMillis) */
    private long totalBytes;
    /** when the ads were asked for (uptimeMillis) */
    private long downloadId;
    /** the shape of the ad chain (single, chained, with or without bidding) */
    private String fileName;
    /**
     * Both codes stay 0 until set, so a 0 cannot be told apart from a value that was never set.
     */
    private int errorCode;
    private int statusCode;
    /** the shows of this request */
    private int progress;
    /** the show of this request was reported */
    private boolean paused;
    /** the chain's result waits for the show report */
    private boolean notified;

    public AdPositionInfo getState() {
        return state;
    }

    public void setState(AdPositionInfo state) {
        this.state = state;
    }

    /** the request's report is set up */
    public boolean isReady() {
        return state != null;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }
}
