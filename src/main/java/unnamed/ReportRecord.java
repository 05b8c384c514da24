/*
 * Three string fields, all null until set; the class adds nothing to ReportBean's behaviour.
 */
package unnamed;

/**
 * A host-supplied record reported as an event (SdkInfoProvider.saveRecord).
 */
public class ReportRecord extends ReportBean {
    public String type;
    public String value;
    public String extra;
}
