/*
 * Runs the app's main screen inside Robolectric as a JUnit test class started from main, prints
 * its visible texts and renders it to a PNG. main sets pngPath before JUnitCore runs start, which
 * reads it. The process ends with exit code 1 after printing a failure's trace, or 0 when the test
 * passed.
 */
package launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import blue.eyes.memorialdayscalculator.MainActivity;

/**
 * Starts the app's main screen in Robolectric, its host here: prints the texts on the screen and
 * saves a picture of it to the PNG file given (target/main-screen.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rTW-w360dp-h640dp-xhdpi")
public class Launch {
    /**
     * Static because JUnitCore creates its own Launch instance, so main can only hand the path
     * over through a shared field.
     */
    static String pngPath = "target/main-screen.png";

    public static void main(String[] args) {
        if (args.length > 0) pngPath = args[0];
        for (Failure failure : JUnitCore.runClasses(Launch.class).getFailures()) {
            System.err.println(failure.getTrace());
            // Exits on the first failure, so any later failures are not printed.
            System.exit(1);
        }
        System.exit(0);
    }

    @Test
    public void start() throws IOException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);

        // 720 x 1280 pixels is the 360 x 640 dp screen of the qualifiers at xhdpi, where one dp is
        // two pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Real pixels come from the native graphics mode set on the class.
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(pngPath)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + pngPath);
    }

    static void printTexts(View view) {
        // A hidden or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their labels print as well; views with
        // empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Walks depth first in child order, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
