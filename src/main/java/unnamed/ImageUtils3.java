/*
 * Static helpers: one loads a drawable resource with bounds set so it can be drawn directly, the
 * other conditionally appends a decoded suffix to a URL string.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ImageUtils3 {


    /**
     * 加载Drawable并按其固有尺寸设置边界
     */
    public static Drawable loadDrawableWithBounds(Context context,int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // Bounds start at the origin and use the intrinsic size; a drawable with no intrinsic size
        // reports -1 for both.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * 满足条件时在字符串末尾追加后缀，否则原样返回
     */
    public static String appendSuffix(String url){
        if(url.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) && !url.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                && !url.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
            return url + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return url;
    }



}
