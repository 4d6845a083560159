/*
 * Runs the app once outside the test suite and reports what it shows first. main runs the nested
 * Screen class through JUnitCore, so that Robolectric's runner sets up the Android environment.
 * The process exit code is 0 only if Screen succeeded. Screen launches MainActivity, waits for a
 * fragment in the content frame, prints the visible texts and, when the map is shown, its marker
 * titles. It then draws the decor view into a bitmap and saves it as a PNG.
 */
package com.garnonex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garnonex.android.activities.MainActivity;
import com.garnonex.android.fragments.MapFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: runs the backend replacement on its loopback port,
 * launches the manifest's launcher activity in Robolectric, prints the visible screen's texts and
 * writes a PNG of it to target/start-screen.png.
 */
public class AppStart {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Screen.class);
        // Only the stack traces of failures are printed, on standard error.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes drawing produce real pixels, so the saved PNG shows the screen.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {

        @Test
        public void show() throws Exception {
            final MainActivity activity = AppDriver.launch(new Intent(Intent.ACTION_MAIN)).get();
            AppDriver.waitFor("the first screen", new AppDriver.Condition() {
                public boolean holds() {
                    return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null;
                }
            });
            System.out.println("== " + activity.getClass().getSimpleName() + " ==");
            for (String text : AppDriver.visibleTexts(activity)) {
                System.out.println(text);
            }
            // The marker titles are read only when the map fragment is the one shown, because
            // markerTitles casts the fragment to MapFragment.
            if (activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MapFragment) {
                System.out.println("map markers (parking ids): " + AppDriver.markerTitles(activity));
            }
            File png = new File("target/start-screen.png");
            write(activity, png);
            System.out.println("== screen written to " + png.getAbsolutePath());
        }

        private static void write(Activity activity, File file) throws Exception {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which is set once the activity has
            // been made visible and the looper idled.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect. The target directory must
            // already exist for the stream to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }
}
