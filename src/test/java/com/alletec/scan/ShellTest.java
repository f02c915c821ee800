/*
 * Exercises the splash, main and update-prompt screens under Robolectric with native graphics.
 * Each test builds an activity, fires clicks or back keys, and then reads what the shadows
 * recorded: the next started intent, the latest toast, whether a screen is finishing and whether
 * the process was killed. Tests that need the local replacement server call
 * AppTestSupport.ensureServer, and the one that needs it absent calls stopServer, because one
 * server is shared by the tests in this JVM. The helpers back, update and promptFor supply key
 * presses, server-shaped update data and a main screen whose started intent reveals the update
 * decision.
 */
package com.alletec.scan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.alletec.scan.api.ApiManager;
import com.alletec.scan.bean.BaseBean;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.data.UpdateData;
import com.alletec.scan.mvp.ui.HistoryFragment;
import com.alletec.scan.mvp.ui.InspectionFragment;
import com.alletec.scan.mvp.ui.LoadingActivity;
import com.alletec.scan.mvp.ui.MainActivity;
import com.alletec.scan.mvp.ui.UpdateVersionActivity;
import com.alletec.scan.mvp.ui.UserCenterFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Beyond the plain start: start without server or permissions, update prompt, main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest {
    /**
     * These are the runtime permissions the splash requests, in the order it requests them.
     * deniedPermissionsOpenAppSettings compares them as an ordered list, so a change of order in
     * the splash breaks that test.
     */
    private static final String[] ASKED = { Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA };

    /**
     * The Robolectric application of the current test, used for string resources, the package name
     * and permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void armClicks() {
        AppTestSupport.armClicks();
    }

    @Test
    public void serverDownToastsNetworkErrorAndStillReachesMain() {
        // Nothing listens at server_url (a server another test started in this JVM is stopped).
        AppTestSupport.stopServer();
        // Granting all four up front leaves the permission check nothing to ask for, so the splash
        // does not stop at a request.
        shadowOf(app).grantPermissions(ASKED);
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        // The asserts below require the screen reached to be the main one, even though the update
        // request failed.
        Activity main = AppTestSupport.followNext(splash);

        assertEquals(MainActivity.class, main.getClass());
        assertEquals(app.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // No update data, so no prompt.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionsOpenAppSettings() {
        // Nothing is granted in this test, so setup ends with a permission request that the shadow
        // records.
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(ASKED), Arrays.asList(asked.requestedPermissions));

        // All four results are denied and sent back with the splash's own request code, so they
        // reach whatever issued the request.
        int[] denied = new int[ASKED.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

        // Denial must open this app's details page in system settings, named by a package: URI,
        // and the splash stays open rather than finishing.
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
        assertEquals("请授予权限", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void updatePromptFollowsVersions() {
        // The app is 1.0.0: below the forced version -> forced; below the latest only -> optional.
        assertEquals(Boolean.TRUE, promptFor(update("1.0.1", "1.2.0")));
        // 1.0.0 equals the forced version, so it is not below it, and 1.0.10 is above 1.0.0 when
        // parts compare as numbers, so the prompt is optional.
        assertEquals(Boolean.FALSE, promptFor(update("1.0.0", "1.0.10")));
        // At or above both versions no prompt starts, so promptFor returns null.
        assertNull(promptFor(update("0.9.0", "1.0.0")));
        // Parts compare as numbers: 1.10.0 is above 1.9.0.
        AppConfig.versionName = "1.10.0";
        // Compared as text, 1.9.0 would sort above 1.10.0 and cause a prompt; compared as numbers,
        // 10 > 9, so there is none.
        assertNull(promptFor(update("1.9.0", "1.9.0")));
    }

    @Test
    public void updateNowHandsServerFileToInstaller() throws Exception {
        // The data comes from the running server through the app's own API client, and
        // toBlocking().first() waits on this thread for the single response.
        AppTestSupport.ensureServer();
        UpdateData data = ApiManager.getInstance().getService(8).checkUpdate(new BaseBean())
                .toBlocking().first().getData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(app, data)).setup().get();
        // The main screen starts the prompt because the server's data is newer than the app.
        UpdateVersionActivity prompt = AppTestSupport.followNext(main);

        prompt.findViewById(R.id.update_now_tv).performClick();
        // The click starts the download at once and shows the progress area.
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.progress_ll).getVisibility());
        final Intent[] install = new Intent[1];
        // The download finishes off the test's thread, so the test polls until the prompt starts
        // another activity, keeping that intent in a one-element array the lambda can assign.
        AppTestSupport.waitUntil(() -> (install[0] = shadowOf(prompt).getNextStartedActivity()) != null);

        // The installer intent must carry the APK MIME type and a content URI from the app's file
        // provider, with read permission granted.
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        Uri uri = install[0].getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.alletec.scan.fileProvider", uri.getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI names the downloaded copy of the server's file (file_paths: "apk" = ppk/apk/).
        File apk = new File(app.getExternalFilesDir("ppk"), "apk/" + uri.getLastPathSegment());
        assertEquals("/apk/scan-update.apk", uri.getPath());
        // Paths.get resolves against the working directory, so the test expects to run from the
        // project root, where stubs/server lives; equal bytes show the whole file arrived.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/scan-update.apk")),
                Files.readAllBytes(apk.toPath()));
        // Then the app leaves for the installer.
        AppTestSupport.waitUntil(prompt::isFinishing);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void failedDownloadOpensBrowserAndBackLeaves() {
        AppTestSupport.ensureServer();
        // The test relies on the server having no file at this path, so the download fails.
        String url = app.getString(R.string.server_url) + "data/missing.apk";
        // The prompt is built straight from JSON that holds only a latest version and the URL, and
        // it is not forced.
        UpdateVersionActivity prompt = Robolectric.buildActivity(UpdateVersionActivity.class, UpdateVersionActivity.newIntent(app,
                new Gson().fromJson("{\"latestVersion\":\"1.1.0\",\"updateUrl\":\"" + url + "\"}", UpdateData.class), false)).setup().get();
        prompt.findViewById(R.id.update_now_tv).performClick();
        final Intent[] browser = new Intent[1];
        AppTestSupport.waitUntil(() -> (browser[0] = shadowOf(prompt).getNextStartedActivity()) != null);
        // After the failure the prompt hands the same URL to a browser as the intent's data.
        assertEquals(url, browser[0].getDataString());
        // A single back press finishes the optional prompt, unlike the forced one, which needs
        // two.
        back(prompt);
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void forcedPromptExitsOnTwiceBackOptionalOneLetsGo() throws Exception {
        // Here 1.1.0 is both the forced and the latest version, and the third argument marks the
        // prompt forced, so the later button is hidden.
        UpdateVersionActivity forced = Robolectric.buildActivity(UpdateVersionActivity.class,
                UpdateVersionActivity.newIntent(app, update("1.1.0", "1.1.0"), true)).setup().get();
        assertEquals(View.GONE, forced.findViewById(R.id.update_later_tv).getVisibility());
        assertExitsOnTwiceBack(forced);

        UpdateVersionActivity optional = Robolectric.buildActivity(UpdateVersionActivity.class,
                UpdateVersionActivity.newIntent(app, update("1.0.0", "1.1.0"), false)).setup().get();
        // The looper is idled so that anything the click posted to the main thread has run before
        // the assert.
        optional.findViewById(R.id.update_later_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(optional.isFinishing());
    }

    @Test
    public void tabsSwitchByTapping() {
        AppTestSupport.ensureServer();
        // It is built with the default intent, so no update data is passed in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(R.id.tab_host);
        String[] titles = main.getResources().getStringArray(R.array.main_tab_title);
        // There are three tabs whose tags are the main_tab_title strings; the first is selected at
        // start and holds the inspection fragment.
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals(titles[0], tabs.getCurrentTabTag());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(titles[0]) instanceof InspectionFragment);

        // Tapping the tab view, rather than calling setCurrentTab, tests the TabWidget wiring that
        // TabHostShadow and TabSpecShadow let run; TAB_USER_CENTER must be index 2, the
        // user-center title.
        tabs.getTabWidget().getChildTabViewAt(MainActivity.TAB_USER_CENTER).performClick();
        // Idling lets the fragment transaction commit before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(titles[2], tabs.getCurrentTabTag());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(titles[2]) instanceof UserCenterFragment);

        // Index 1 is the history tab.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(titles[1], tabs.getCurrentTabTag());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(titles[1]) instanceof HistoryFragment);
    }

    @Test
    public void twiceBackWithinTwoSecondsExits() throws Exception {
        AppTestSupport.ensureServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(app, 0)).setup().get();
        assertExitsOnTwiceBack(main);
    }

    /** Back toasts once; again after 2 s only toasts again; again within 2 s ends every screen and the process. */
    private void assertExitsOnTwiceBack(Activity activity) throws InterruptedException {
        // This clears kills recorded earlier, so the false check below reflects only these
        // presses.
        ShadowProcess.clearKilledProcesses();
        back(activity);
        assertEquals(app.getString(R.string.click_again_exit), ShadowToast.getTextOfLatestToast());
        // The screens time presses by the wall clock.
        Thread.sleep(2100);
        back(activity);
        // The count covers every toast since the test started, so the caller must not have shown
        // other toasts before this.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Within 2 s of the previous press there is no new toast, and both the screen and the
        // process end.
        back(activity);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static void back(Activity activity) {
        // Both halves are sent, as a real press delivers them, so a screen may handle back on
        // either event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Update data as the server sends it. */
    private static UpdateData update(String forceVersion, String latestVersion) {
        // updateUrl is left empty because the callers never download.
        return new Gson().fromJson("{\"forceVersion\":\"" + forceVersion + "\",\"latestVersion\":\""
                + latestVersion + "\",\"updateUrl\":\"\",\"arrContent\":[\"a\"]}", UpdateData.class);
    }

    /** Opens the main screen with the data: null if no prompt, else whether the prompt is forced. */
    private Boolean promptFor(UpdateData data) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(app, data)).setup().get();
        // The prompt starts by an intent from the main screen, so null here means no prompt.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(UpdateVersionActivity.class.getName(), next.getComponent().getClassName());
        // The prompt receives the same data under the update_data extra, matched by its latest
        // version.
        assertEquals(data.getLatestVersion(), ((UpdateData) next.getSerializableExtra("update_data")).getLatestVersion());
        // A missing force extra reads as optional (false).
        return next.getBooleanExtra(UpdateVersionActivity.EXTRA_IS_FORCE, false);
    }
}
