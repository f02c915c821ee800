/*
 * Runs the app's launch path end to end. It resolves the launcher activity from the manifest
 * through the package manager, so a change of launcher needs no edit here. It grants the splash's
 * permissions, follows the screens to the one reached and saves a screenshot of it. It then checks
 * the update prompt that the main screen starts from the server's data.
 */
package com.alletec.scan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alletec.scan.data.UpdateData;
import com.alletec.scan.mvp.ui.MainActivity;
import com.alletec.scan.mvp.ui.UpdateVersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does: the MAIN/LAUNCHER activity of the manifest, against the
 * replacement server on this machine, and reports the screen it reached (name and a PNG).
 * The README's start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherReachesMainScreenWithUpdateData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.ensureServer();
        // The user allows what the splash asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // getLaunchIntentForPackage returns null when no MAIN/LAUNCHER activity is declared, and
        // the next line would then fail.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // The launch intent itself is passed in, so the splash sees the same action and categories
        // as a start from the home screen.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        Activity reached = AppTestSupport.followNext(splash);
        // The screenshot is only printed, for a person to look at; nothing asserts on it.
        File png = AppTestSupport.screenshot(reached);
        System.out.println("Reached " + reached.getClass().getName() + ", screen: " + png.getAbsolutePath());

        assertEquals(MainActivity.class, reached.getClass());
        // The server's update data reached the main screen, which offers it (1.0.0 < latest 1.1.0).
        Intent prompt = shadowOf(reached).getNextStartedActivity();
        assertEquals(UpdateVersionActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("1.1.0", ((UpdateData) prompt.getSerializableExtra("update_data")).getLatestVersion());
    }
}
