package com.ralnovia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README: mvn -q test -Dtest=AppStart): the device's part, under Robolectric. Starts the
 * stub server, allows the location, opens the manifest's launcher activity, places the device in a
 * served zip, lets the screen load, prints its texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final File SCREENSHOT = new File("target/start.png");

    @Test
    public void start() throws Exception {
        launch();
    }

    static Activity launch() throws Exception {
        Host.boot();
        Host.allowLocation();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).create().start().postCreate(null);
        Host.locate((MainActivity) controller.get(), "560001");
        // The device's time between creating the screen and showing it: the screen's own threads run meanwhile.
        Host.settle();
        controller.resume().visible();
        Host.settle();
        // The home screen stores its answers 5 s after it shows; the user leaves it and comes back.
        Host.wait(Duration.ofSeconds(5));
        controller.pause().resume();
        Host.settle();
        Activity activity = controller.get();
        System.out.println(String.join("\n", Host.texts(activity)));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + SCREENSHOT.getAbsolutePath());
        return activity;
    }
}
