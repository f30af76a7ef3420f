package de.mibetix.reservation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the app as a new user starts it, with the backend stand-in on
 * loopback. It picks the first salon offered, prints what the home screen shows and writes
 * target/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

    @Test
    public void start() throws Exception {
        MainActivity main = launchWithSalon(0);

        View screen = main.getWindow().getDecorView();
        // Waits until the home screen shows text, so the screenshot is not blank.
        await(() -> texts(screen).size() > 0);
        System.out.println("Home screen: " + String.join(" | ", texts(screen)));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing produces real pixels only in NATIVE graphics mode, set on the class.
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; Maven runs from the project root, where
        // target/ exists.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
