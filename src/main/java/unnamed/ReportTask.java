/*
 * A Runnable that reports one event. It logs the timestamp and event code, then hands a two-field
 * JSON payload to the EventReporter5 singleton.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportTask implements Runnable {

    private final int eventCode;

    private final long timestamp;

    public ReportTask(long timestamp, int eventCode) {
        this.timestamp = timestamp;
        this.eventCode = eventCode;
    }

    @Override
    public void run() {
        // A negative timestamp skips reporting entirely, while zero is still sent.
        if (this.timestamp >= 0) {
            sendEvent();
        }
    }

    private void sendEvent() {
        JSONObject json = new JSONObject();
        // If a put throws JSONException, both the log line and the tracking call are skipped,
        // because they come after the puts inside the try.
        try {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.timestamp);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.eventCode);
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.timestamp + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.eventCode);
            EventReporter5.getInstance().trackEventWithData(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
