/*
 * Replaces the Handler inside a Toast's internal object with a ToastHandler that wraps the
 * original, using fields found once by reflection when the class loads.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHandlerHook extends Toast {

    private static Field tnField;
    private static Field handlerField;

    // Looks up Toast's internal fields by reflection; failures are ignored.
    static {
        try {
            tnField = Toast.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            handlerField.setAccessible(true);
        } catch (Exception e) {

        }
    }

    public ToastHandlerHook(Context context) {
        super(context);
    }

    /**
     * If the static lookup failed, the fields are null, so the resulting exception is caught here
     * and printed and the toast is left unchanged.
     */
    public static void hookHandler(Toast toast) {
        try {
            Object tn = tnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new ToastHandler(preHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
