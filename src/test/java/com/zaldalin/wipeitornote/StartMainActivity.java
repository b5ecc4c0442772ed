/*
 * Launches MainActivity through the launch intent the package manager reports for this package,
 * under Robolectric's native graphics mode. It then gives the window a fixed phone-sized layout
 * and reads the note text of each list row that was laid out. It draws the whole window into a
 * bitmap and writes it as a PNG. The run passes if the rows contain the first-note string.
 */
package com.zaldalin.wipeitornote;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the launcher activity the manifest names, as a new user would, prints the texts
 * of the list's rows and saves a picture of the screen to main-screen.png in the build folder (system property
 * "screenshot", set in android-app/pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainActivity {
    @Test
    public void start() throws Exception {
        // Asking the package manager for the launch intent makes the test start the app with the
        // intent the manifest declares, rather than with a bare component intent.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Idling the main looper runs the work that setup posted, so the list has its content
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // An explicit EXACTLY measure and layout give the decor view a known 1080 by 1920 size.
        // The RecyclerView then lays out rows for that height, and the bitmap below matches it
        // pixel for pixel.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        StringBuilder rows = new StringBuilder();
        // Only attached children are read, so rows that fall below the 1920 px height are not
        // printed or checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.ridNoteText);
            rows.append(text.getText()).append('\n');
        }
        System.out.println("Rows on the main screen:\n" + rows);

        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path comes from the "screenshot" system property, falling back to
        // target/main-screen.png relative to the working directory.
        File out = new File(System.getProperty("screenshot", "target/main-screen.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect here.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen saved to " + out.getAbsolutePath());
        // The check comes after the file is written, so a picture is saved even when it fails.
        assertTrue(rows.toString().contains(activity.getString(R.string.first_note)));
    }
}
