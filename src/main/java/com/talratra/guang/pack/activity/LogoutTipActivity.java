/*
 * Shows the logout notice, which ends in one of two ways through close. Continue clears the shown
 * flag, flushes the pending work with keepUsing true and finishes only this page. Exit and the
 * back key flush with false, and then finishAffinity closes the app's activities in this task.
 */
package com.talratra.guang.pack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.SessionManager2;

/**
 * 注销提示页：账号在注销中时显示。继续使用时关闭本页，等待的流程继续；
 * 退出时关闭应用。
 */
public class LogoutTipActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LogoutTipActivity.class);
        // Android needs NEW_TASK when an activity is started from a non-activity context; an
        // activity caller keeps the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The account is logged out and the app is about to close: tells the user so. */
    public static void logoutOperating(Activity activity) {
        // A null or finishing activity is skipped, and nothing is shown.
        if (activity != null && !activity.isFinishing()) {
            android.widget.Toast.makeText(activity, "已撤回隐私授权，应用即将退出", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        text.setText("账号正在注销中");
        root.addView(text);
        Button keep = new Button(this);
        keep.setText("继续使用");
        keep.setOnClickListener(v -> close(true));
        root.addView(keep);
        Button exit = new Button(this);
        exit.setText("退出");
        exit.setOnClickListener(v -> {
            close(false);
            finishAffinity();
        });
        root.addView(exit);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        close(false);
        finishAffinity();
    }

    /**
     * Both SessionManager2 calls run before finish, so they happen while the page is still open,
     * and on every path out of it.
     */
    private void close(boolean keepUsing) {
        SessionManager2.getInstance().setNoticeShown(false);
        SessionManager2.getInstance().flushPending(keepUsing);
        finish();
    }
}
