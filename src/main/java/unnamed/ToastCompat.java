/*
 * Extends Toast and swaps the Handler inside a Toast's internal object for a ToastHandler that
 * wraps the original, using two fields located by reflection once, when the class loads.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastCompat extends Toast {

    private static Field tnField = null;
    private static Field handlerField = null;
    static {
        // A failed lookup leaves the fields null, so a later hookHandler call throws, prints the
        // exception and leaves the toast unchanged.
        try {
            tnField = Toast.class.getDeclaredField(StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField(StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            handlerField.setAccessible(true);
        }catch (Exception ignored){
        }
    }
    public ToastCompat(Context context){
        super(context);
    }

    public static void hookHandler(Toast toast){
        try {
            Object tn = tnField.get(toast);
            Handler oldHandler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new ToastHandler(oldHandler));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
