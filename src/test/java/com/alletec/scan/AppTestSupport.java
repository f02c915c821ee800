/*
 * Supplies the steps the tests share: starting a replacement server once per JVM, waiting on the
 * app by pumping the main looper, and following screen transitions. waitUntil is the timing core,
 * and followNext and the tests' own waits go through it. A transition or answer that never arrives
 * therefore fails at a deadline instead of hanging. armClicks resets a static debounce flag that
 * otherwise leaks from test to test. screenshot lays out a window at a fixed phone size and saves
 * it.
 */
package com.alletec.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the replacement server, waiting on the app, following its screens. */
public final class AppTestSupport {

    /** JVM-wide key of the running server's stop action: each Robolectric sandbox has its own ApiServer class. */
    private static final String SERVER_STOP = "scan.test.serverStop";

    /**
     * Holds only static steps, so it is never instantiated.
     */
    private AppTestSupport() {
    }

    /** Starts the replacement server at the app's own server_url, unless one already answers there. */
    public static void ensureServer() {
        // Host and port come from the app's own resource, so the app reaches the server without
        // any change.
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        // A successful connection means something already listens there, so nothing is started;
        // the socket is closed at once.
        try (Socket ignored = new Socket(url.getHost(), url.getPort())) {
            return;
        } catch (Exception notRunning) {
            try {
                // The server data is read from a folder relative to the working directory.
                ApiServer.start(url.getPort(), new File("stubs/server/data"));
                // System properties are a Hashtable of objects, so a Runnable can be stored there;
                // unlike ApiServer, the System class is shared by every sandbox.
                System.getProperties().put(SERVER_STOP, (Runnable) ApiServer::stop);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stops the replacement server that ensureServer started, whichever test class started it. */
    public static void stopServer() {
        // remove both fetches and clears the action, so a second call finds null and does nothing.
        Object stop = System.getProperties().remove(SERVER_STOP);
        if (stop != null) {
            ((Runnable) stop).run();
        }
    }

    /**
     * Re-arms ButterKnife's click debounce: a click at the end of an earlier test in the same sandbox
     * leaves it off, as the looper is reset before its re-enabling post runs.
     */
    public static void armClicks() {
        try {
            // Looks up the static field by name, so a missing field fails here with an
            // AssertionError.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The target is null because the field is static.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (advancing its clock) until the condition holds, while server calls finish. */
    public static void waitUntil(BooleanSupplier condition) {
        // A 15-second wall-clock deadline, separate from the looper's own clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass advances the looper's clock by 100 ms, so delayed posts such as countdown
            // ticks run during the wait. The 20 ms sleep gives background threads real time to
            // deliver responses.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits for the activity to start another screen, then creates, starts and resumes it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T followNext(Activity from) {
        // A one-element array lets the lambda keep the intent it found.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the same transition is never
        // followed twice.
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            // The class is looked up from the component name in the intent.
            Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Draws the activity's window into a PNG under target/screens and returns the file. */
    public static File screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact measure specs force a 1080 by 1920 layout whatever the window's own size.
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        root.measure(w, h);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the activity class, so a later shot of the same screen replaces
        // it.
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
