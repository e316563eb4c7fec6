/*
 * Exercises MainActivity against the stub content server started before each test. It covers the
 * navigation buttons, the online-only links, the served app row, the reward-gated share button,
 * the exit dialog, and a native ad handed in through MyApplicationClass statics. The helpers click
 * a view, let the looper run for a given time, and return the intent the activity started. Each
 * check therefore reads an intent instead of a real screen. Some tests depend on state that
 * outlives one activity: files in external storage, network status and static fields.
 */
package com.dalladex.cutoutpro;

import android.app.Activity;
import android.content.*;
import android.graphics.drawable.*;
import android.net.*;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.*;

import com.dalladex.cutoutpro.AdUtilities.*;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;

import static com.dalladex.cutoutpro.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        startApp();
    }

    /**
     * Each call builds a new, fully set-up activity; tests call it again to see what survives a
     * restart.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Callers pass 400 ms for buttons whose screen opens some time after the click and 0 for those
     * that open it at once; the result is null when nothing was started.
     */
    private static Intent click(Activity activity, int id, long idleMs) {
        activity.findViewById(id).performClick();
        idle(idleMs);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, Class<?> screen, String extra, String value) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        MainActivity main = main();
        assertOpens(click(main, R.id.bg_remover, 400), ChooseOption.class, "isCommingFrom", "NotEffect");
        assertOpens(click(main, R.id.effects, 0), ChooseOption.class, "isCommingFrom", "Effect");
        assertOpens(click(main, R.id.edit_bg, 400), ChooseOption.class, "isCommingFrom", "NotEffect");
        // edit_bg looks in this folder: while it is empty the button leads to ChooseOption, as
        // above, and with one file in it the button goes to the editor, as below.
        File cuts = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name) + "/Crop Cut Images");
        // mkdirs returns false when the folder already exists, so this needs the fresh storage
        // each test starts with.
        assertTrue(cuts.mkdirs() && new File(cuts, "cut_1.png").createNewFile());
        assertOpens(click(main, R.id.edit_bg, 400), CutOffEditView.class, "WhichActivity", "EditBg");
        // trendy_backgrounds passes no extras, so looking up "x" only confirms the null.
        assertOpens(click(main, R.id.trendy_backgrounds, 0), TrendyBackgrounds.class, "x", null);
    }

    @Test
    public void moreAppsAndPrivacyOpenPagesOnlineOnly() {
        MainActivity main = main();
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Apps&hl=en",
                click(main, R.id.apps_store, 0).getDataString());
        assertEquals("http://203.0.113.10/privacypolicynew.php", click(main, R.id.privacy_policy, 0).getDataString());

        // Marking every network disconnected makes the activity's connectivity check fail. The
        // same button then starts nothing and shows a toast.
        for (NetworkInfo info : main.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertNull(click(main, R.id.apps_store, 0));
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void servedAppListFillsTheRowAndOpensMarket() throws Exception {
        MainActivity main = main();
        ImageButton last = main.findViewById(R.id.app_id15);
        Drawable placeholder = last.getDrawable();
        // Comparing against the original drawable object waits until the served image has replaced
        // the placeholder in the last slot.
        assertTrue(waitUntil(() -> last.getDrawable() != placeholder, 8000));
        assertEquals("Demo App 15", text(main, R.id.app_name15));
        assertEquals("market://details?id=com.example.firstapp3", click(main, R.id.app_id3, 0).getDataString());
    }

    @Test
    public void slotsLeftEmptyByAShortAppListOpenTheDefaultApp() throws Exception {
        // startApp hands back the stub server. A one-entry list served at this path leaves slots 2
        // to 15 unfilled, and slot 15 is expected to open a built-in default package. reset in
        // finally restores the usual list for later tests.
        com.dalladex.cutoutpro.stubs.ContentServer server = startApp();
        server.serve("/maneditor/firstscreen_Smarty.xml", ("<applications><application><apkid>com.example.one</apkid>"
                + "<appname>One</appname><imageurl>http://203.0.113.10/maneditor/images/first1.png</imageurl>"
                + "</application></applications>").getBytes());
        try {
            MainActivity main = main();
            // Slot 1 showing "One" proves the short list was read before the unfilled slot is
            // tried.
            assertTrue(waitUntil(() -> text(main, R.id.app_name1).equals("One"), 8000));
            assertEquals("market://details?id=com.example.echonatureeditor", click(main, R.id.app_id15, 0).getDataString());
        } finally {
            server.reset();
        }
    }

    @Test
    public void shareAppWaitsForTheRewardThenSharesFrontScreen() {
        MainActivity main = main();
        // While locked, creating the screen shows this reminder toast.
        assertEquals("The watermark can be removed from the main screen", ShadowToast.getTextOfLatestToast());
        // Before any reward the share button starts nothing and asks the user to retry; trim drops
        // spacing around the toast text.
        assertNull(click(main, R.id.share_app, 0));
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast().trim());

        // Calling the reward callback directly unlocks sharing, and the label switches at once.
        main.onRewarded(null);
        assertEquals("Share App", text(main, R.id.share_app_text));
        // Sharing goes through a chooser, so the real send intent sits in EXTRA_INTENT; its stream
        // must name a non-empty file holding the front screen image.
        Intent send = click(main, R.id.share_app, 0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        ShadowToast.reset();
        // A fresh MainActivity keeps the unlocked label and shows no reminder, so the unlock
        // outlives the activity instance.
        assertEquals("Share App", text(main(), R.id.share_app_text));
        assertNull("no reminder once unlocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsExitDialog() {
        MainActivity main = main();
        main.onBackPressed(); // Yes is not pressed: it calls System.exit
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        // The negative button only dismisses the dialog; the activity keeps running.
        assertFalse(dialog.isShowing() || main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        // The neutral button starts a VIEW intent instead of closing.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void handedInNativeAdShowsInExitDialog() {
        // The ad is read from static fields on MyApplicationClass, so the application must be that
        // class.
        assertTrue(getApplication() instanceof MyApplicationClass);
        Drawable icon = new ColorDrawable(0xFF00FF00);
        // The anonymous ad supplies only the headline, body, call to action and icon that the
        // assertions check.
        UnifiedNativeAd ad = new UnifiedNativeAd() {
            public String getHeadline() { return "Head"; }
            public String getBody() { return "Body"; }
            public String getCallToAction() { return "Install"; }
            public NativeAd.Image getIcon() {
                return new NativeAd.Image() { public Drawable getDrawable() { return icon; } };
            }
        };
        // With these statics set, Back on TrendyBackgrounds shows the ad inside its exit layout.
        MyApplicationClass.builder2 = new AdLoader.Builder(getApplication(), "unit");
        MyApplicationClass.nativeAppInstallAd2 = ad;
        TrendyBackgrounds screen = Robolectric.buildActivity(TrendyBackgrounds.class).setup().get();
        screen.onBackPressed();
        assertEquals("Head", text(screen, R.id.ad_headline));
        assertEquals("Body", text(screen, R.id.ad_body));
        assertEquals("Install", text(screen, R.id.ad_call_to_action));
        assertSame(icon, ((ImageView) screen.findViewById(R.id.ad_app_icon)).getDrawable());

        // PopulateUnifiedNativeAdViewIcon, given a separate ImageButton, also puts the ad's icon
        // on that button.
        ImageButton button = new ImageButton(screen);
        new PopulateUnifiedNativeAdViewIcon(ad, (UnifiedNativeAdView) screen.getLayoutInflater()
                .inflate(R.layout.ad_unified_layout, null), button);
        assertSame(icon, button.getDrawable());
        // Clears the static so the ad does not reach later tests; a failed assertion above skips
        // this line.
        MyApplicationClass.nativeAppInstallAd2 = null;
    }
}
