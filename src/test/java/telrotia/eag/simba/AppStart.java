/*
 * Drives one app start under Robolectric with native graphics: the splash screen's next intent
 * builds a visible Dashboard, the main looper runs three seconds for network answers, then visible
 * texts are printed and the decor view is saved as a PNG.
 */
package telrotia.eag.simba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import telrotia.eag.simba.ui.activity.Dashboard;
import telrotia.eag.simba.ui.activity.SplashActivity;

/**
 * Starts the app in Robolectric, its host here, against the stand-in backend: launches
 * SplashActivity, follows it to the Dashboard, prints the texts on screen and saves the screen as
 * target/dashboard.png. Run by the start command in README.md only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // This must come first, since it sets the remote-config defaults that point the app at the
        // local server.
        TestServer.use();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric only records the started activity, so the intent is replayed to build the
        // Dashboard with its extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        final Activity dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().visible().get();
        long end = System.currentTimeMillis() + 3000;
        // A fixed wait: await idles the looper until three seconds pass, well under its ten-second
        // timeout.
        TestServer.await(() -> System.currentTimeMillis() > end);

        View root = dashboard.getWindow().getDecorView();
        printTexts(root);
        // The decor view has a size only because visible() laid it out; zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must exist, else the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/dashboard.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
