/*
 * Flat bag of public fields, all null, false or 0 until a parser fills them.
 */
package unnamed;

import java.util.List;

/** {@link CoreSettings} with the fields of a dialog/notice setting (see {@link ConfigParser#parseExtended}). */
public class ExtendedSettings extends CoreSettings {
    public boolean active;
    public String title;
    public String content;
    public String label;
    public String link;
    public boolean visible;
    public boolean cancelable;
    public long delay;
    public boolean repeat;
    public String action;
    public String target;
    /**
     * tags stays null, not an empty list, when no tags were set.
     */
    public List<String> tags;
    public String extraData;
    public String source;

    /** The fields of the server's answer on the app's state (read by SessionManager2). */
    public int code;
    public boolean appUnusable;
    public String unusableInfo;
    public String unusableDetail;
    public boolean needLogoutNotice;
    public boolean keepLogoutState;
    /**
     * A boxed Long, so an absent server time stays null rather than 0.
     */
    public Long serverTime;
}
