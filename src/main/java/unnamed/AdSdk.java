package unnamed;

/**
 * SdkCore 的另一个名字。
 */
public class AdSdk extends SdkCore {
}
