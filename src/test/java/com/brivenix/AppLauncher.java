/*
 * A manual JUnit entry point that runs under Robolectric with native graphics on a 360x640dp xhdpi
 * screen. It prepares the backend, has AppHost launch and settle the app, and then walks the decor
 * view of the activity on top. The walk prints one indented line per view that is not GONE. The
 * same view is then drawn into a bitmap and written as a PNG to the path in the screenshot
 * property.
 */
package com.brivenix;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app: the backend replacement, the Application from the manifest and the MAIN/LAUNCHER
 * activity, followed (services, started activities) until a screen waits for the user; prints that
 * screen's view tree with its texts and saves a PNG of it. Not part of the test run:
 * mvn -B test -Dtest=AppLauncher [-Dscreenshot=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Called before launch, so whatever it sets up is in place before the app's code starts.
        Backends.get();
        Activity activity = new AppHost().launch();
        System.out.println("---- waiting on " + activity.getClass().getName() + " ----");
        View root = activity.getWindow().getDecorView();
        dump(root, 0);

        File png = new File(System.getProperty("screenshot", "target/screen.png"));
        // Sized to the decor view as it was laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile lets a bare name such as screen.png resolve against the working
        // directory, where getParentFile would otherwise return null.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void dump(View v, int depth) {
        // A GONE view and its whole subtree are skipped; INVISIBLE views are still printed and
        // marked.
        if (v.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry, such as generated ones, throw here and are printed
                // in hex instead.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(" INVISIBLE");
        }
        // Empty texts are left out, so only views that show text get a quoted string.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
