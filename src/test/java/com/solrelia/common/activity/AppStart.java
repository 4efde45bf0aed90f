package com.solrelia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solrelia.common.settings.AppSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

// The start command (see README): starts the manifest's launcher activity on the shipped data as Android would,
// follows the activities it hands on to, prints the texts of the screen shown and saves it as target/start.png.
// -Dreturning=true starts as a returning user, whose languages are chosen.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // Without -Dreturning=true the property is false, so the start is a first launch.
        AppSettings.getInstance().setFirstLaunch(!Boolean.getBoolean("returning"));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // Each activity that finishes and starts another is followed; the loop stops at the first
        // activity that stays.
        while (intent != null) {
            activity = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            // Only a finishing activity hands on; one that stays is the screen to print.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }

        View screen = activity.getWindow().getDecorView();
        for (String text : texts(screen)) {
            System.out.println(text);
        }
        // The screen is drawn in native graphics mode, so the bitmap holds real pixels. The
        // relative path resolves against the working directory, whose target folder must exist.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
