/*
 * One factory method that turns a source id into its AdChannel.
 */
package unnamed;

/**
 * 创建某个广告源的加载通道（AdProviderSelector 的各 Provider 实现）
 */
public interface ProviderFactory {

    AdChannel create(String sourceId);
}
