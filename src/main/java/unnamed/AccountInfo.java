package unnamed;

/**
 * 账号信息：服务端返回的账号 JSON（fastjson 读写），由 UserAccountManager 缓存。
 */
public class AccountInfo {
}
