/*
 * Boots the app as a user would, resolving the LAUNCHER activity through the package manager once
 * the local server is up, then lets its delayed work run for about five seconds. The resulting
 * window is walked depth first to print the visible views, and is drawn into an ARGB bitmap
 * written out as PNG.
 */
package com.eldevan.help;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, its host here: the stand-in server of stubs/ first, then the
 * manifest's LAUNCHER activity; prints the visible views with their texts and saves a PNG of the window.
 * Outside Surefire's default includes: run it with  mvn -q test -Dtest=LaunchApp
 * Options: -Dqualifiers=w360dp-h640dp-hdpi (default a phone's w411dp-h891dp-xxhdpi), -Dscreenshot=path.png
 * (default target/screenshot.png)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchApp {

    /** The native graphics are loaded on this thread, before the app starts: its own threads must not be the first. */
    @BeforeClass
    public static void loadGraphics() {
        UiWait.loadNativeGraphics();
    }

    @Test
    public void launch() throws Exception {
        LocalBackend.ensureStarted();
        String qualifiers = System.getProperty("qualifiers");
        // Qualifiers must be set before the activity is built so its resources resolve for that
        // screen; an empty or absent property keeps the class's @Config.
        if (qualifiers != null && !qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setPackage limits the match to this app's own launcher entry; main then names it
        // explicitly, so the activity is built from that same intent.
        ResolveInfo ri = pm.resolveActivity(main, 0);
        main.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ri.activityInfo.name);
        // visible() attaches and lays out the window, so the decor view has the real size the
        // bitmap below needs; a zero width would make createBitmap throw.
        Activity activity = Robolectric.buildActivity(cls, main).setup().visible().get();
        // 50 rounds of 100 ms give the launch about 5 s of both real and looper time.
        for (int i = 0; i < 50; i++) {           // the main screen's delayed start and its requests, in step with real time
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Launched " + cls.getName() + " in " + activity.getApplication().getClass().getName()
                + ", window " + root.getWidth() + "x" + root.getHeight() + ", arch " + System.getProperty("os.arch"));
        dump(root, 0);

        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("screenshot", "target/screenshot.png"));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath() + " (" + out.length() + " bytes)");
    }

    private static void dump(View v, int depth) {
        // A view not shown, or with no part inside the window, is skipped together with its whole
        // subtree.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        String name = v.getClass().getSimpleName();
        // Only app resource ids, whose top byte is 0x7f, are named; framework ids and NO_ID (-1,
        // which is 0xff after >>> 24) print no name.
        String id = (v.getId() >>> 24) == 0x7f ? safeName(v) : "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  ".repeat(depth) + name + id + ": \"" + ((TextView) v).getText() + "\"");
        } else if (!(v instanceof ViewGroup) || !id.isEmpty()) {
            System.out.println("  ".repeat(depth) + name + id);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    private static String safeName(View v) {
        try {
            // An id with the 0x7f prefix but no resource entry makes the lookup throw
            // Resources.NotFoundException, a RuntimeException; the view then prints without a
            // name.
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
