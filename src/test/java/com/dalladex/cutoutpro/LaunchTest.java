/*
 * Holds two launch checks. The first follows the splash hand-off to MainActivity and checks that
 * the watermark button still shows its locked label. The second swaps the network check command,
 * through a system property, for one that hangs for 60 s. Both screens must still finish setup
 * within 30 s, so that check cannot hold up their creation.
 */
package com.dalladex.cutoutpro;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensMainScreenWithWatermarkLocked() throws Exception {
        AppTestSupport.startApp();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        AppTestSupport.idle(3500);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash timer opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has started MainActivity, so it does not stay under
        // the main screen.
        assertTrue(splash.isFinishing());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Remove Watermark", ((TextView) main.findViewById(R.id.share_app_text)).getText().toString());
    }

    @Test
    public void slowNetworkCheckHoldsUpNeitherScreen() {
        AppTestSupport.startApp();
        String ping = System.getProperty("ping.command");
        // timeout ends the 90 s sleep after 60 s with a failure status; the 30 s limit below is
        // half of that, so a check that blocked setup would trip the assertion.
        System.setProperty("ping.command", "timeout 60 sleep 90"); // fails after 60 s
        try {
            long start = System.currentTimeMillis();
            Robolectric.buildActivity(SplashScreen.class).setup();
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(System.currentTimeMillis() - start < 30000);
        } finally {
            // Puts the earlier value back for the tests that run later in the same JVM.
            System.setProperty("ping.command", ping);
        }
    }
}
