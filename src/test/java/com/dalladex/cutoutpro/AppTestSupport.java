/*
 * Static helpers shared by the Robolectric tests. startApp prepares each test's environment before
 * an activity is built. idle and waitUntil drive the main looper so posted and background work can
 * finish, and screenshot renders an activity for pixel checks.
 */
package com.dalladex.cutoutpro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dalladex.cutoutpro.stubs.ContentServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the content server, the storage permission, waiting and screenshots. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts the content server stand-in, grants storage as a user tapping Allow would, and gives
     * the device a gallery that takes the images the app adds (Robolectric's refuses their _data).
     */
    public static ContentServer startApp() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered under the media authority, so inserts into MediaStore URIs reach Gallery.
        ShadowContentResolver.registerProviderInternal("media", new Gallery());
        return ContentServer.start();
    }

    /** The device's media gallery: takes every insert. */
    static class Gallery extends ContentProvider {
        /**
         * One counter for all URIs: the first insert returns its URI with /1 appended, and the
         * next returns /2.
         */
        private int inserted;

        @Override public boolean onCreate() { return true; }
        /**
         * Queries return null, so a lookup in this gallery finds no cursor.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(++inserted));
        }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Runs the main looper's tasks due within the given time, delayed posts included. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the condition holds (background work finishes) or the time runs out. */
    public static boolean waitUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        // A wall-clock deadline, because background threads run in real time while the looper is
        // only advanced by hand.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks already queued on the main looper, so results posted from background
            // threads take effect before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // The short sleep gives background threads time to post before the next idle.
            Thread.sleep(20);
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return condition.call();
    }

    /** Draws the activity's window into target/&lt;name&gt;.png and returns the picture. */
    public static Bitmap screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or the
        // stream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
