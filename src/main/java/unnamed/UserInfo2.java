package unnamed;

import org.json.JSONObject;

/**
 * 宿主的用户信息（fastjson 读写）：注册时间，以及交给统计的用户属性。
 */
public class UserInfo2 {

    /** 注册时间（毫秒） */
    public long registerTime;

    /** 统计的用户属性 */
    public JSONObject profile;
}
