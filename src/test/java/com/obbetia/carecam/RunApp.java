package com.obbetia.carecam;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbebex.model.DatabaseContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.cloud.CloudStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app under Robolectric as Android would start it, from
 * its Application and the launcher the manifest names, with the cloud stand-in running on loopback;
 * prints what the screen holds and draws it to target/screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    /**
     * A JUnit test only so Robolectric's runner starts the app; it asserts nothing.
     */
    @Test
    public void run() throws Exception {
        CloudStub stub = new CloudStub().start();
        try {
            stub.pointAppHere();
            // Android creates the manifest's providers before the app runs; Robolectric leaves it to the caller.
            Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.obbetia.carecam");
            Activity activity = AppStartTest.startLauncher();
            // Work the launcher posted while starting runs before its texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            System.out.println("=== " + activity.getClass().getName() + " (cloud stand-in at " + stub.url() + ")");
            printTexts(root);
            // Exactly 1080 x 1920, so the picture has that size whatever screen Robolectric
            // emulates; a view draws only after measure and layout.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // Native graphics mode, set on the class, is what makes draw paint real pixels.
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // A relative path against the working directory; without a target directory the stream
            // cannot open and the run fails.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== screen drawn to " + png.getAbsolutePath());
        } finally {
            // The stub stops even when the launcher fails to start.
            stub.stop();
        }
    }

    /**
     * Depth first in child order; a view not visible is skipped with all its children, and empty
     * texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
