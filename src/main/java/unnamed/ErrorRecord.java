/*
 * Plain public fields on top of ReportBean, all null until the reporter fills them in.
 */
package unnamed;

/**
 * A failure reported as an event: what failed ({@code tag}, {@code key}), the message and the raw value read.
 */
public class ErrorRecord extends ReportBean {
    public String key;
    public String rawValue;
    public String message;
    public String tag;
}
