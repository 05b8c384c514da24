/*
 * Plain data holder whose public fields are assigned directly after construction; nothing checks
 * them, so a reader may find null classes or a zero version.
 */
package unnamed;

/**
 * What an ad network module registers at start (androidx.startup initializers B, C, G, k):
 * its name, the plugin that starts its SDK, the factory of its loaders and its version.
 */
public class RemoteAdInfo {

    /** the network's name: the key of the registry */
    public String name;
    /** the {@link AbstractPlugin} that starts the network's SDK */
    public Class<? extends AbstractPlugin> sdkInitializerClass;
    /** the {@link AdLoaderFactory6} that makes the network's loaders */
    public Class<? extends AdLoaderFactory6> loaderFactoryClass;
    /** the module's version code */
    public int sourceId;
    /** the module's version name */
    public String channelName;

    /**
     * Leaves every field null or 0.
     */
    public RemoteAdInfo() {
    }
}
