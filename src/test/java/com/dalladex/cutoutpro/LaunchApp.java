/*
 * Drives a full launch in the simulated runtime. It builds SplashScreen from a launcher intent and
 * lets its timer run out. It then builds MainActivity from the intent the splash actually started,
 * so the main screen receives exactly what the hand-off passes. Finally it waits for the served
 * app list and its images before saving the picture.
 */
package com.dalladex.cutoutpro;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would: SplashScreen with the content server up and storage
 * granted, past its 3 s timer to MainActivity, and leaves target/main-screen.png.
 * Run: mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppTestSupport.startApp();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // 3500 ms covers the 3 s splash timer with 500 ms to spare; with less,
        // getNextStartedActivity below returns null.
        AppTestSupport.idle(3500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The app list comes from the content server, then each app's image.
        TextView lastApp = (TextView) main.findViewById(R.id.app_name15);
        // Text appearing in the slot held as lastApp marks the served list as read; the wait gives
        // up after 10 s.
        AppTestSupport.waitUntil(() -> lastApp.getText().length() > 0, 10000);
        // A condition that never holds turns this into a plain 1 s wait, leaving time for the
        // per-app images to land before the screenshot.
        AppTestSupport.waitUntil(() -> false, 1000);
        AppTestSupport.screenshot(main, "main-screen");
        System.out.println("Main screen: " + ((TextView) main.findViewById(R.id.share_app_text)).getText()
                + "; picture at target/main-screen.png");
    }
}
