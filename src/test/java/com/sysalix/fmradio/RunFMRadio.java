/*
 * Drives the app inside Robolectric's simulated Android without asserting anything. The activity's
 * start request is replayed into a service instance and pending main-looper work is run. The
 * resulting window is then drawn into a bitmap and saved as a PNG.
 */
package com.sysalix.fmradio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a test: creates the launcher activity, starts the service that it asked
 * for, renders the screen to target/fmradio.png and prints the station shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class RunFMRadio {
    @Test
    public void run() throws Exception {
        FMRadio activity = Robolectric.setupActivity(FMRadio.class);
        // Robolectric records the intent the activity passed to startService but does not run the
        // service, so the service is built from that intent and started here with flags 0 and
        // start id 1.
        Robolectric.buildService(FMRadioService.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1);
        // Runs tasks queued on the main looper so their effects reach the views before drawing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which comes from the @Config screen
        // qualifiers; NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/fmradio.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Station shown: "
                + ((TextView) activity.findViewById(R.id.station_name)).getText()
                + "; screen: " + png.getAbsolutePath());
    }
}
