/*
 * The README's start example: starts the app the way Android would, under Robolectric, against
 * the API server that api.base.url names (tools/start-app.sh starts the stand-in of stubs/apiserver
 * first). It does Android's part and no more: runs the manifest's FirebaseInitProvider (Robolectric
 * runs no provider; MyApplication is made from the manifest), starts the launcher activity, lets
 * the API's replies arrive, then writes target/start/dashboard.png and prints the texts on screen.
 */
package com.elverel.ipl.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverel.ipl.live.screens.DashboardActivity;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                BuildConfig.APPLICATION_ID + ".firebaseinitprovider");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, launcher).setup().get();

        View progress = activity.findViewById(R.id.pb_dashboard);
        for (int i = 0; i < 200 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start/dashboard.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        System.out.println("Texts on screen:");
        printTexts(screen);
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void printTexts(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
