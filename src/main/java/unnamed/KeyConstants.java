/*
 * Groups two decoded key strings, one nested in Keys, on an interface that also inherits
 * AdFunction and UserService.
 */
package unnamed;

/**
 * 全局key常量定义
 */
public interface KeyConstants extends AdFunction, UserService {


    interface Keys {
        String KEY = StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
    

    String key = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
}
