/*
 * Finds the launcher activity from the package manager's launch intent, not by naming it, and
 * checks that it is MainActivity. It then builds that activity with the same intent through
 * setup(), which runs create, start, resume and visible, so it starts as it would from the home
 * screen. After 200 ms of main-thread time it checks that the record button and the view-switch
 * shortcut are shown, then draws the decor view into a bitmap.
 */
package com.ixrara.liverecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixrara.liverecorder.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does: the manifest's Application (made by the runner), then its
 * launcher activity through its lifecycle. Saves what the screen shows to
 * target/screenshots/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {

    @Test
    public void startsOnTheRecordingsScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The component holds the class only as a name; asSubclass throws ClassCastException if
        // that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainActivity.class, launcher);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Lets posted work and the app's background threads finish before any view is checked.
        idleFor(200);
        assertTrue(activity.findViewById(R.id.recorded_btn).isShown());
        assertTrue(activity.findViewById(R.id.switch_view_shortcut).isShown());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/main.png").getAbsoluteFile();
        // Creates target/screenshots and any missing parents before the stream opens.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the main screen: " + png);
    }
}
