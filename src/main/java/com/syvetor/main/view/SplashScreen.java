/*
 * Splash view that can show a consent panel and resumes the launch through callbacks. showPrivacy
 * stores both callbacks and shows the panel. Agree records consent in the app provider and the
 * preferences, then onPrivacyResult hides the panel and runs the agree callback. Disagree runs its
 * callback but leaves the panel up. While the view is attached, a sticky PrivacyEvent arrives on
 * the main thread and takes the same result path.
 */
package com.syvetor.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.syvetor.basis.R;
import com.syvetor.basis.componentprovider.ComponentManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppPreferences;
import unnamed.EventDispatcher;
import unnamed.PrivacyEvent;

/**
 * The launcher's splash: shown until the main page is up; while the user has not agreed to the
 * privacy policy it asks for that consent. Consent given here, or elsewhere (a PrivacyEvent),
 * lets the launch go on.
 */
public class SplashScreen extends FrameLayout {

    private View privacyPanel;
    /**
     * onAgree doubles as the pending flag that isAskingPrivacy reads; both callbacks are cleared
     * before either runs, so a request finishes at most once.
     */
    private Runnable onAgree;
    private Runnable onDisagree;

    public SplashScreen(Context context) {
        this(context, null);
    }

    public SplashScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_splash_screen, this, true);
        privacyPanel = findViewById(R.id.splash_privacy_panel);
        findViewById(R.id.splash_privacy_agree).setOnClickListener(v -> agree());
        findViewById(R.id.splash_privacy_disagree).setOnClickListener(v -> disagree());
    }

    /** Asks for consent: agree runs onAgree once, disagree runs onDisagree. */
    public void showPrivacy(Runnable onAgree, Runnable onDisagree) {
        this.onAgree = onAgree;
        this.onDisagree = onDisagree;
        privacyPanel.setVisibility(VISIBLE);
    }

    public boolean isAskingPrivacy() {
        return onAgree != null;
    }

    private void agree() {
        ComponentManager.getInstance().getAppProvider().setPrivacyAgreed(true);
        AppPreferences.getInstance().setPrivacyEnabled(true);
        onPrivacyResult(true);
    }

    private void disagree() {
        Runnable action = onDisagree;
        // Clearing first means a callback that calls showPrivacy again keeps its new callbacks.
        onAgree = null;
        onDisagree = null;
        if (action != null) {
            action.run();
        }
    }

    private void onPrivacyResult(boolean agreed) {
        // A refusal, or a result with nothing pending, is dropped; a sticky event delivered on
        // attach before showPrivacy is therefore ignored and is not replayed later.
        if (!agreed || onAgree == null) {
            return;
        }
        Runnable action = onAgree;
        onAgree = null;
        onDisagree = null;
        privacyPanel.setVisibility(GONE);
        action.run();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPrivacyEvent(PrivacyEvent event) {
        onPrivacyResult(event != null && event.isAgreed());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventDispatcher.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventDispatcher.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
