package com.crystal.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.net.BindException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app's start (README), the host's part only: Robolectric is the phone. It starts the MINE
 * server stand-in unless one already runs, launches MainActivity as a fresh install whose user
 * allows the permissions (with -Duser_data='{...}', as a user who logged in), prints the screen
 * that shows and the URL the web view loaded, and writes target/mine-start.png.
 * Run: mvn test -Dtest=StartApp [-Duser_data='...']
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        try {
            MineTestSupport.startServer();
        } catch (BindException e) {
            System.out.println("Using the MINE server already running on port 8099");
        }
        try {
            // Cordova's splash screen holds every frame for its 3 s: frames wait until that passed.
            ShadowChoreographer.setPaused(true);
            ActivityController<MainActivity> main = MineTestSupport.launch(System.getProperty("user_data"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            ShadowChoreographer.setPaused(false);
            MineTestSupport.finishAsyncTasks();
            Activity shown = main.get();
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null) {
                shown = Robolectric.buildActivity(SliderActivity.class, next).setup().get();
            }
            System.out.println("MINE screen: " + shown.getClass().getSimpleName());
            System.out.println("MINE web view loaded: " + MineTestSupport.loadedUrl(main.get()));

            View screen = shown.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/mine-start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("MINE screenshot: target/mine-start.png");
        } finally {
            MineTestSupport.stopServer();
        }
    }
}
