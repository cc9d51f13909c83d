/*
 * Launches the package's launcher activity under Robolectric with native graphics, prints each
 * visible non-empty TextView text in its window, then lays the window out at 720x1280 and saves it
 * as a PNG. The test asserts nothing; it only prints and writes the image. printTexts walks the
 * decor view tree depth-first, and skips a hidden view together with its whole subtree.
 */
package com.jalrenix.zxinglite.zxinglite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way its host does: the manifest's launcher activity, created through
 * MyApplication. Prints the texts on screen and writes target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the launch intent's component, so this follows whatever
        // activity the manifest marks as launcher; asSubclass throws ClassCastException if that
        // class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, so the window's views
        // exist before they are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getName() + " in " + activity.getApplication().getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // EXACTLY specs force the decor view to 720x1280 whatever its content asks for; layout
        // then fixes the bounds that draw paints into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
