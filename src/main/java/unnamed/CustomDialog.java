/*
 * Dialog that inflates an optional layout when created, records whether it is stopped, and logs
 * instead of throwing when show or dismiss fails. display and dismissDialog separately drive a
 * second Dialog, which DialogFactory builds for the owner activity once and which is then reused.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.talratra.guang.R;

/**
 * 自定义Dialog
 */
public class CustomDialog extends Dialog {
    //日志标签
    private  static final String tag = StringDecoder.decode(new byte[]{},
            new byte[]{});
    /**
     * Layout inflated in onCreate; 0, as passed by the one-argument constructor, leaves the
     * content unset.
     */
    private int layoutRes;
    public View contentView;
    private boolean stopped;
    public Activity ownerActivity;
    /**
     * A second dialog, distinct from this one, created lazily by display.
     */
    public Dialog dialog;

    public CustomDialog(Context context) {
        this(context, R.style.SSdkCustomDialog, 0);
    }

    public Dialog createDialog() {
        return DialogFactory.create(ownerActivity);
    }

    public void display() {
        // Does nothing between this dialog's onStop and its next onStart.
        if (stopped) {
            return;
        }
        if (dialog == null) {
            dialog = createDialog();
        }
        if (!isDialogShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.logThrowable(tag, e);
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Reports on the second dialog, not on this one.
     */
    public boolean isDialogShowing() {
        return null != dialog && dialog.isShowing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layoutRes > 0) {
            contentView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
            setContentView(contentView);
        }
    }

    @Override
    public void onStart() {
        stopped = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        contentView = view;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            LogUtil.logDebug(tag, e.getMessage());
        }
    }

    public CustomDialog(Context context, int dialogStyleResId) {
        this(context, R.style.SSdkCustomDialog, dialogStyleResId);
    }

    public CustomDialog(Context context, int theme, int dialogStyleResId) {
        super(context, theme);
        // The cast throws ClassCastException when the context is not an Activity.
        ownerActivity = (Activity) context;
        layoutRes = dialogStyleResId;
    }
}
