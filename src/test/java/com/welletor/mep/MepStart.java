/*
 * Boots the app under Robolectric the way a launcher would. It first starts the servers from
 * MepServers, then resolves the launch intent the package manager reports for the app's own
 * package and builds that activity through its full setup. It drains the main looper so work
 * posted during setup runs, then walks the view tree from the window's decor view and prints the
 * visible texts. Finally it renders the same tree at 480x800 into an ARGB bitmap and saves it as
 * PNG under target; printTexts is the recursive helper for the walk.
 */
package com.welletor.mep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welletor.mep.stubs.MepServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: the stand-in servers, then the activity the manifest marks as launcher, as the host
 * would open it; prints the texts on the screen and writes target/screen.png.
 * Run with: mvn -q test -Dtest=MepStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MepStart {

    @Test
    public void start() throws Exception {
        // The servers go up before the activity, so calls made during its setup find them
        // listening.
        MepServers.start();
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and launch.getComponent() would then throw a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling the main looper runs the messages that setup posted, so the printed texts include
        // their results.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("MEP started: " + launcher.getSimpleName());
        printTexts(root);

        int width = 480, height = 800;
        // EXACTLY forces the root to 480x800 whatever its layout params say; layout and draw need
        // a measured size, so this step must come first.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screen = new File("target", "screen.png");
        // FileOutputStream throws FileNotFoundException if the target directory does not exist.
        try (OutputStream out = new FileOutputStream(screen)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, because its children are only reached
        // through the ViewGroup branch below.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An EditText with empty text shows its hint in brackets, so a hint of "Email" prints
            // "[Email]"; any other empty TextView prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
