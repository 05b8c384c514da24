/*
 * Holds one ad click as a package name, an app name and a click time in epoch milliseconds, and
 * tests whether it has expired against the current clock. Gson reads and writes the annotated
 * fields under the keys adAppPackageName and clickTime, and appName under its own field name.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ClickRecord {

    @SerializedName("adAppPackageName")
    private String packageName;
    private String appName;

    @SerializedName("clickTime")
    private long clickTime;

    public String getPackageName() {
        return packageName;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    // a record expires three days after the click
    public boolean isExpired() {
        // 259200000 ms is 3 × 24 × 3600 × 1000; an unset click time of 0 always counts as expired,
        // and a click time in the future gives a negative difference and stays unexpired.
        long j = 259200000;
        return System.currentTimeMillis() - this.clickTime >= j;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // appName is left out; only the package name and click time appear between the decoded
        // pieces.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName + '\'' +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + clickTime + '}';
    }
}
