package unnamed;

/**
 * A host-supplied ad template: AdConfig3 holds the class the host names
 * ({@link AdConfig3.Builder#setTemplateBuilder}) and hands it back through {@link AdConfig3#getTemplate()}.
 * No caller reads members of it; it only marks the classes allowed there.
 */
public interface AdTemplate {
}
