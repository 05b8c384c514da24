/*
 * Static helpers that look up the input method service through a decoded service name and use it
 * to show or hide the soft keyboard for a given view. toggleKeyboard only ever hides the keyboard,
 * and only when isKeyboardActive reports that the input method is active.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context activity, View editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The view's window token tells the service which window's keyboard to hide; flags 0
        // requests no special hide behaviour.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static boolean isKeyboardActive(Context context) {
        // 检查输入法是否处于活动状态
        InputMethodManager imm = (InputMethodManager) context.getSystemService(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
        // A missing service is treated as inactive rather than throwing.
        return imm != null && imm.isActive();
    }

    // 输入法处于活动状态时隐藏键盘
    public static void toggleKeyboard(Context context, View editText) {
        // Despite its name, this only hides the keyboard and never shows it.
        if (isKeyboardActive(context)) {
            hideKeyboard(context, editText);
        }
    }

    public static void showKeyboard(Context context, View view) {

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
        // Flags 0 requests a plain show for the given view.
        inputMethodManager.showSoftInput(view, 0);
    }
}
