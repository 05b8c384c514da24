/*
 * Boots the app from its manifest as Android would, and reports what ends up on screen. run
 * installs the manifest's content providers, launches the launcher activity, optionally drives one
 * entry point picked by a system property, then idles the paused main looper so posted work runs.
 * After that it walks the view tree printing visible texts and renders the root view to a PNG.
 * Native graphics mode is what lets root.draw produce real pixels. Entry points are looked up by
 * class and method name through reflection.
 */
package com.syvetor.main;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric, its host here (not a test: its name keeps it out of
 * `mvn test`; select it with -Dtest=AppRunner). The Application comes from the manifest; the
 * runner launches the manifest's launcher (MainActivity), prints the texts on its screen and writes a PNG of it.
 * <p>
 * -Dapp.entry picks what to drive first (default: none, just the main screen):
 * wx (an intent to WeChat's callback activity), push:JSON (a push message through PushBridge),
 * js:METHOD[:JSON] (a call on the main web page's JS interface). -Dapp.png names the picture
 * (default target/app-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppRunner {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The empty default matches none of the entry branches, so only the launcher screen is
        // reported.
        String entry = System.getProperty("app.entry", "");
        // the manifest's providers (the ad networks' startup initializers): Robolectric installs none by itself
        for (android.content.pm.ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            // Each provider is installed under its manifest authority, so its onCreate has run
            // before the launcher activity is built, as on a device.
            Robolectric.setupContentProvider(Class.forName(provider.name)
                    .asSubclass(android.content.ContentProvider.class), provider.authority);
        }

        // the manifest's launcher (MainActivity), found as Android would find it
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible; the launch intent
        // is passed in so the activity sees the intent it would get from the launcher.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // In PAUSED looper mode posted work waits in the queue; idling here runs what the
        // activity's start posted before any entry is driven.
        ShadowLooper.idleMainLooper();

        if (entry.equals("wx")) {
            // The activity class is named from the app's package plus .wxapi; when chosen it
            // replaces the launcher as the screen reported below.
            String name = app.getPackageName() + ".wxapi.WXEntryActivity";
            Intent intent = new Intent().setComponent(new ComponentName(app, name));
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        } else if (entry.startsWith("push:")) {
            // A static method, so the receiver is null; everything after "push:" is the message,
            // e.g. push:{"id":1} sends {"id":1}.
            Class.forName("unnamed.PushBridge").getMethod("dispatchPushMessage", Context.class, String.class)
                    .invoke(null, app, entry.substring("push:".length()));
        } else if (entry.startsWith("js:")) {
            // The limit of 2 keeps colons inside the JSON intact: js:getPushInfo:{"a":"b:c"}
            // splits into getPushInfo and {"a":"b:c"}.
            String[] call = entry.substring("js:".length()).split(":", 2);
            Object bridge = Class.forName("com.syvetor.idiom.web.IdiomWebInterface").getConstructor().newInstance();
            // The named method must take exactly one JSONObject; with no JSON part, an empty
            // object {} is passed.
            Object result = bridge.getClass().getMethod(call[0], org.json.JSONObject.class)
                    .invoke(bridge, new org.json.JSONObject(call.length > 1 ? call[1] : "{}"));
            System.out.println("js " + call[0] + " -> " + result);
        }
        // Idles again so work posted by the entry settles before the screen is read.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        printTexts(root, "  ");
        File png = new File(System.getProperty("app.png", "target/app-screen.png"));
        writePng(root, png);
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with empty text are left out of the listing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The same indent is used at every depth, so the output is a flat list of texts in
                // tree order.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void writePng(View root, File file) throws IOException {
        // Clamped to 1 because Bitmap.createBitmap throws on a zero size, which a root that was
        // never laid out would have.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white fill first, so areas with no background of their own don't come out transparent
        // in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // Made absolute first so a bare file name still yields a parent directory to create.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
