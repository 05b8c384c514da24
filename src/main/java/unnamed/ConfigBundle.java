/*
 * Three public string lists, each null until something sets it.
 */
package unnamed;

import java.util.List;

/** Three lists of names from the server (see {@link ConfigParser#parse}). */
public class ConfigBundle {
    public List<String> primaryItems;
    public List<String> secondaryItems;
    public List<String> tertiaryItems;
}
