package unnamed;

/**
 * 全局key常量定义
 */
public interface KeyConstants extends AdFunction, UserService {

    String key = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

}
