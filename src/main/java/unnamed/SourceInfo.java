/*
 * Immutable value of three strings. The constructor turns each null into an empty string, so no
 * getter ever returns null and the joined keys never contain the text null.
 */
package unnamed;

/**
 * The network a loader belongs to: its plugin name, its platform (source type) and ad unit.
 */
public class SourceInfo {

    private final String name;
    private final String sourceType;
    private final String id;

    public SourceInfo(String name, String sourceType, String id) {
        this.name = name != null ? name : "";
        this.sourceType = sourceType != null ? sourceType : "";
        this.id = id != null ? id : "";
    }

    public String getName() {
        return name;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSourceId() {
        return sourceType;
    }

    /** the key of the source's rules: platform and ad unit */
    public String getSourceKey() {
        // Example: source type csj and id 123 give the key csj_123.
        return sourceType + "_" + id;
    }

    public String getCacheTag() {
        return name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // For display, name and id joined with a slash, such as gdt/987.
        return name + "/" + id;
    }
}
