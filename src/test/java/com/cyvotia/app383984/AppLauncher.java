/*
 * Prints what the main screen lists and renders it to a PNG, using AppTest's stub server and its
 * mainScreen helper. mainScreen returns only once the feed list has entries, so the printed
 * entries come from the loaded home feed. NATIVE graphics mode makes Robolectric draw real pixels;
 * without it the bitmap would stay blank.
 */
package com.cyvotia.app383984;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app383984.activity.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's launcher activity the way the host would, follows the screens
 * it opens, prints what the main screen shows and writes target/main-screen.png. Skipped by the
 * default test run; see README.
 */
@GraphicsMode(NATIVE)
public class AppLauncher extends AppTest {
    @Test
    public void start() throws Exception {
        Activity screen = mainScreen();
        System.out.println("Screen: SplashActivity, then " + screen.getClass().getSimpleName());
        ListView feed = screen.findViewById(R.id.feedview);
        System.out.println("Header: " + ((TextView) screen.findViewById(R.id.titletext)).getText());
        ListView sections = screen.findViewById(R.id.section_list);
        // Each section item is cast to AppInfo, and each feed item below to Entity; an adapter
        // holding anything else fails the test with ClassCastException.
        for (int i = 0; i < sections.getAdapter().getCount(); i++)
            System.out.println("Section: " + ((com.cyvotia.app383984.config.AppInfo) sections.getAdapter().getItem(i)).getName());
        for (int i = 0; i < feed.getAdapter().getCount(); i++)
            System.out.println("Entry: " + ((com.cyvotia.app383984.feed.components.Entity) feed.getAdapter().getItem(i)).getTitle());
        View root = screen.getWindow().getDecorView();
        // Measures and lays out the whole window at exactly 480 by 800 pixels, the bitmap's size,
        // so everything drawn fits the image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist, as FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/main-screen.png");
    }
}
