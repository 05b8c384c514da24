/*
 * Shows a full-screen notice with a single close button, built in code without a layout file. Both
 * the button and the back key lead to closeApp, so the page can only be left by closing the app's
 * activities.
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
 * 封禁页：应用已不可用时显示，用户只能关闭应用。
 */
public class AppUnusableNoticeActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AppUnusableNoticeActivity.class);
        // Always added, so the page can start from a non-activity context such as a service or the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        text.setText("应用暂时无法使用");
        root.addView(text);
        Button close = new Button(this);
        close.setText("关闭应用");
        close.setOnClickListener(v -> closeApp());
        root.addView(close);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        closeApp();
    }

    private void closeApp() {
        // The notice-shown flag is cleared before finishing; finishAffinity then finishes this
        // activity and those below it in the task that share its affinity.
        SessionManager2.getInstance().setNoticeShown(false);
        finishAffinity();
    }
}
