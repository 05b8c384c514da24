/*
 * Shows a permission explanation on top while the system's dialog runs, and closes itself when a
 * CloseEvent is posted. It registers with EventDispatcher in onCreate and unregisters in
 * onDestroy, so it receives events only while it exists.
 */
package com.talratra.guang.pack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.talratra.guang.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventDispatcher;

/**
 * Shows why a permission is asked while the system's request is on screen; closes on a CloseEvent.
 * The text is the intent's string extra.
 */
public class PermissionTipActivity extends Activity {

    /** Posted to close the tip. */
    public static class CloseEvent {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_permission_tip);
        TextView text = findViewById(R.id.permission_tip_text);
        text.setText(readMessage());
        EventDispatcher.getDefault().register(this);
    }

    /**
     * Returns the first String extra found, whatever its key; with several String extras the
     * Bundle's key order decides which one, and with none the text is empty.
     */
    private String readMessage() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    return (String) value;
                }
            }
        }
        return "";
    }

    /**
     * MAIN thread mode makes finish run on the main thread even when the event is posted from
     * elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventDispatcher.getDefault().unregister(this);
        super.onDestroy();
    }
}
