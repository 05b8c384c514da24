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
    public List<String> tags;
    public String extraData;
    public String source;
}
