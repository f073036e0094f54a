/*
 * Runs as a JUnit test under Robolectric to start the app against a local store server and capture
 * its first screen. The server starts from a seed file on a port the system picks. Its URL goes
 * into StoreListFragment.SERVER before MainActivity is built, so the store list talks to it. After
 * the main looper idles, the window's decor view is drawn into a bitmap and written out as a PNG.
 */
package com.meldazo.mfvypocty.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.meldazo.mfvypocty.free.store.StoreListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import pagestore.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric (not part of the test suite): starts the store server's
 * stand-in (stubs/store-server, with its seed data) on a free loopback port and points the app at it,
 * then starts the launcher, MainActivity, and writes a picture of its screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StoreServer server = StoreServer.start(0, "stubs/store-server/seed.json");
        StoreListFragment.SERVER = server.url();
        System.out.println("Store server on " + server.url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
