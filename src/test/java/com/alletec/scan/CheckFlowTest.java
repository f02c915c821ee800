/*
 * Drives the check screens end to end under Robolectric with native graphics, against the server
 * that AppTestSupport.ensureServer starts. The flows covered are manual checks, camera shots, the
 * policy claim, past results, the first-to-second-stage lookup, printer choice, the unknown-code
 * and too-small-image screens, and a refused camera permission. A shadow of Camera.takePicture
 * makes every shot yield a JPEG without a device. Screens are chained by building one activity and
 * handing it to AppTestSupport.followNext, which opens the activity it started. Static state in
 * AppConfig, LoginManager.claimedCodes and JpegCamera.broken outlives a test, so each test sets
 * what it reads before building its first screen.
 */
package com.alletec.scan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alletec.scan.api.ApiManager;
import com.alletec.scan.bean.CheckInfoOneBean;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.data.CheckInfoData;
import com.alletec.scan.data.CheckInfoOneData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.mvp.ui.ArtificialActivity;
import com.alletec.scan.mvp.ui.ArtificialResultActivity;
import com.alletec.scan.mvp.ui.BarcodeScanActivity;
import com.alletec.scan.mvp.ui.CameraActivity;
import com.alletec.scan.mvp.ui.PolicyDetailActivity;
import com.alletec.scan.mvp.ui.QueryResultActivity2;
import com.alletec.scan.mvp.ui.SelectPrinterActivity;
import com.alletec.scan.util.LoginManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Manual check, HD photo, policy claim, past and two-stage results, printer choice, and
 * the rules they rest on (4005 / 4008 screens, camera permission denied), against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CheckFlowTest.JpegCamera.class)
public class CheckFlowTest {

    /** The shadow camera delivers a real 640x480 JPEG when a picture is taken, or broken's bytes when set. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so it carries over between tests: whoever sets it must put it back to null, or
         * every later shot delivers these bytes instead of a decodable JPEG.
         */
        static byte[] broken;

        /**
         * Only the jpeg callback is called, synchronously and inside the click; shutter and raw
         * are ignored, and null is passed as the Camera argument.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A uniform dark-grey 640x480 frame at quality 90, so the bytes always decode to a
            // real image.
            image(640, 480).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(broken != null ? broken : out.toByteArray(), null);
        }
    }

    /**
     * Robolectric's application, used to build intents and to resolve the expected strings from
     * resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test: the server must be up before any screen fires a request, and
        // armClicks runs before any click.
        AppTestSupport.ensureServer();
        AppTestSupport.armClicks();
        // Registers camera 0 as back-facing with orientation 90, so the shadow reports one camera
        // for CameraActivity to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * The side length is what matters to the checks: manualCheck passes 400 for a judgeable frame
     * and 60 for the too-small case.
     */
    private static Bitmap image(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The scanner's hand-over to the manual check (a frame of side px), followed to its result. */
    private ArtificialResultActivity manualCheck(String code, int side) {
        // The frame is handed over through the static AppConfig.scanBitmap. It is set before the
        // activity is built, so it is already there when setup() runs create, start and resume.
        AppConfig.scanBitmap = image(side, side);
        Activity check = Robolectric.buildActivity(ArtificialActivity.class,
                ArtificialActivity.newIntent(app, code, "art_check", "pic_scan", "")).setup().get();
        // The generic followNext lets the next started activity be returned as
        // ArtificialResultActivity without a cast.
        return AppTestSupport.followNext(check);
    }

    private static CheckInfoData checkInfo(Activity result) {
        // The result screen carries the server's answer as a serialized ResultData under
        // "check_info_data"; the cast is unchecked, and getData unwraps the CheckInfoData that
        // later screens take.
        return ((ResultData<CheckInfoData>) result.getIntent().getSerializableExtra("check_info_data")).getData();
    }

    /** Shoots on the camera screen and waits until the photo is handled (next screen or dialog). */
    private static void shoot(Activity camera) {
        camera.findViewById(R.id.take_photo_button).performClick();
        // Waits for either outcome of a shot. peekNextStartedActivity does not consume the intent,
        // so the caller can still read it with getNextStartedActivity.
        AppTestSupport.waitUntil(() -> shadowOf(camera).peekNextStartedActivity() != null || message() != null);
    }

    /** The message of the latest confirm dialog, or null. */
    private static String message() {
        // The most recent dialog Robolectric saw shown. The result is null when there is none or
        // when it has no dialog_msg_tv view, as with a plain AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView msg = dialog == null ? null : dialog.findViewById(R.id.dialog_msg_tv);
        return msg == null ? null : msg.getText().toString();
    }

    @Test
    public void hdPhotoGoesThroughCropIntoManualCheck() {
        // The permission is granted before the camera screen is built, so it opens the camera
        // instead of asking, unlike the last test in this class.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity camera = Robolectric.buildActivity(CameraActivity.class,
                CameraActivity.getStartIntent(app, "AT200001", false, "art_recheck", "")).setup().get();
        // A picture that will not decode leaves the camera ready to shoot again.
        JpegCamera.broken = new byte[]{1, 2, 3};
        // The click runs the shadow takePicture at once with the three bad bytes; the wait ends
        // once the screen has made the button clickable again.
        camera.findViewById(R.id.take_photo_button).performClick();
        AppTestSupport.waitUntil(() -> camera.findViewById(R.id.take_photo_button).isClickable());
        // Reset before the real shot below, and so that later tests get the JPEG.
        JpegCamera.broken = null;
        // A failed decode must not leave the progress dialog registered on the activity.
        assertNull(shadowOf(camera).getDialogById(R.id.show_progress));
        shoot(camera);
        Intent next = shadowOf(camera).peekNextStartedActivity();
        assertEquals(ArtificialActivity.class.getName(), next.getComponent().getClassName());
        // The good shot hands over with check_type "pic_take", keeps the bitmap in
        // AppConfig.capturedBitmap and writes a non-empty file at AppConfig.PIC_TAKE_NAME.
        assertEquals("pic_take", next.getStringExtra("check_type"));
        assertNotNull(AppConfig.capturedBitmap);
        assertTrue(new File(AppConfig.PIC_TAKE_NAME).length() > 0);
        assertTrue(camera.isFinishing());

        // Two hops: camera to ArtificialActivity, then ArtificialActivity to its result screen,
        // whose text comes from the server's verdict for AT200001.
        ArtificialResultActivity result = AppTestSupport.followNext(AppTestSupport.followNext(camera));
        assertEquals(app.getString(R.string.fake_pro), text(result, R.id.result_tv));
        assertEquals(app.getString(R.string.wanna_report), text(result, R.id.share_report_tv));
    }

    @Test
    public void policyClaimThenSecondTapShowsClaimedDialog() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A real manual check of AT100002 with a 400px frame supplies the CheckInfoData that the
        // result screen is then built from directly.
        CheckInfoData genuine = checkInfo(manualCheck("AT100002", 400));
        // The controller is kept so that the screen can be paused and resumed later, as when
        // returning from the camera.
        ActivityController<QueryResultActivity2> screen = Robolectric.buildActivity(QueryResultActivity2.class,
                QueryResultActivity2.createIntent(app, genuine, "")).setup();
        QueryResultActivity2 result = screen.get();
        // Before any claim, the share button carries this literal label.
        assertEquals("领取保单", text(result, R.id.share_report_tv));

        result.findViewById(R.id.share_report_tv).performClick();
        Activity camera = AppTestSupport.followNext(result);
        assertTrue(camera.getIntent().getBooleanExtra("is_policy", false));
        // The shot ends in a confirm dialog with the policy tip, and the code is already recorded
        // in the static LoginManager.claimedCodes, so this state stays for the rest of the run.
        shoot(camera);
        assertEquals(app.getString(R.string.take_policy_tip), message());
        assertTrue(LoginManager.claimedCodes.contains("AT100002"));
        // Cancelled: no progress is left showing and the camera shoots again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_tv).performClick();
        assertNull(shadowOf(camera).getDialogById(R.id.show_progress));
        assertTrue(camera.findViewById(R.id.take_photo_button).isClickable());
        // Shooting again after cancelling brings the dialog back; confirming it starts
        // PolicyDetailActivity. getNextStartedActivity consumes that intent, so the check at the
        // end sees only intents started after it.
        shoot(camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        assertEquals(PolicyDetailActivity.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());

        // Pause and resume come before the second tap; the tap must then show the claimed dialog
        // and start nothing.
        screen.pause().resume();
        result.findViewById(R.id.share_report_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.policy_claimed_tip), message());
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void pastResultLoadsByHistoryId() {
        // The history id comes from a fresh manual check, so the record exists on the server
        // before either screen asks for it.
        String historyId = checkInfo(manualCheck("AT300002", 400)).getHistory_id();

        Activity query = Robolectric.buildActivity(QueryResultActivity2.class,
                QueryResultActivity2.createIntent(app, historyId, "", false)).setup().get();
        // Both screens load the record asynchronously, hence the waits. The same record reads
        // fake_product on the query screen and fake_pro on the manual-result screen.
        AppTestSupport.waitUntil(() -> text(query, R.id.result_tv).equals(app.getString(R.string.fake_product)));
        assertEquals("产品代码：AT300002", text(query, R.id.goods_code_tv));
        assertEquals(app.getString(R.string.wanna_report), text(query, R.id.share_report_tv));

        Activity artificial = Robolectric.buildActivity(ArtificialResultActivity.class,
                ArtificialResultActivity.createHistoryIntent(app, historyId)).setup().get();
        AppTestSupport.waitUntil(() -> text(artificial, R.id.result_tv).equals(app.getString(R.string.fake_pro)));
    }

    @Test
    public void firstStageLookupGetsSecondStageAndOffersPolicy() {
        // A first-stage lookup made directly through the API; toBlocking().first() blocks until
        // the first emission and fails the test on an error.
        CheckInfoOneData first = ApiManager.getInstance().getApiService()
                .checkInfoOne(new CheckInfoOneBean("AT100001")).toBlocking().first().getData();
        // The frame is set before building, the way the scanner leaves it, and the screen then
        // reaches real_product.
        AppConfig.scanBitmap = image(400, 400);
        Activity result = Robolectric.buildActivity(QueryResultActivity2.class,
                QueryResultActivity2.createIntent(app, first, "AT100001")).setup().get();
        AppTestSupport.waitUntil(() -> text(result, R.id.result_tv).equals(app.getString(R.string.real_product)));
        assertEquals("领取保单", text(result, R.id.share_report_tv));

        result.findViewById(R.id.share_report_tv).performClick();
        Intent camera = shadowOf(result).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("AT100001", camera.getStringExtra("bar_code"));
        // The camera intent carries the code under "bar_code" and is_policy true, the same extras
        // the claim path reads.
        assertTrue(camera.getBooleanExtra("is_policy", false));
    }

    @Test
    public void printerChoiceReachesScannerWithCategory() {
        Activity select = Robolectric.buildActivity(SelectPrinterActivity.class, SelectPrinterActivity.newIntent(app)).setup().get();
        RecyclerView list = select.findViewById(R.id.rv);
        // Rows come from the server; the wait ends at exactly four.
        AppTestSupport.waitUntil(() -> list.getChildCount() == 4);
        View canon = null;
        // Keeps the last row whose label matches the literal; if none matches, canon stays null
        // and the click throws, failing the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.print_tv);
            canon = "佳能".equals(row.getText().toString()) ? row : canon;
        }
        canon.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the confirmation before the stored printer and the
        // started screen are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("canon", AppConfig.selectedPrinter.getEn_name());
        assertEquals(BarcodeScanActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unrecognisableCodeAndBlurredPhotoScreens() {
        // 4005: the code is not in the registry.
        Activity unknown = manualCheck("AT999999", 400);
        // For 4005 the scroll view and share area are hidden and only the undefined block shows.
        assertEquals(View.GONE, visibility(unknown, R.id.scroll_view));
        assertEquals(View.VISIBLE, visibility(unknown, R.id.undefined_ll));
        assertEquals(View.GONE, visibility(unknown, R.id.share_ll));

        // An answer without a record: the retake screen, whose button can only scan again.
        Activity empty = Robolectric.buildActivity(ArtificialResultActivity.class, ArtificialResultActivity.createIntent(app,
                new Gson().fromJson("{\"code\":\"4004\"}", ResultData.class), "", "art_check", "")).setup().get();
        assertEquals(app.getString(R.string.re_take_photo), text(empty, R.id.share_report_tv));
        empty.findViewById(R.id.share_report_tv).performClick();
        assertEquals(BarcodeScanActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        // 4008: the image is too small to judge; the button offers an HD photo of the same code.
        Activity blurred = manualCheck("AT100001", 60);
        assertEquals(View.GONE, visibility(blurred, R.id.scroll_view));
        assertEquals(View.VISIBLE, visibility(blurred, R.id.recheck_ll));
        assertEquals("高清拍照", text(blurred, R.id.share_report_tv));
        blurred.findViewById(R.id.share_report_tv).performClick();
        Intent camera = shadowOf(blurred).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("AT100001", camera.getStringExtra("bar_code"));
        // The HD-photo button opens the camera for the same bar code and closes this screen.
        assertTrue(blurred.isFinishing());
    }

    @Test
    public void cameraPermissionDeniedLeadsToAppSettings() {
        // No permission is granted here, so setup() ends with a runtime permission request.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                CameraActivity.getStartIntent(app, "AT100001", false, "", "")).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertEquals(800, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // Robolectric does not answer permission requests, so the denial is delivered by calling
        // the callback directly with request code 800.
        camera.onRequestPermissionsResult(800, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.camera_permission_required), message());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        Intent settings = shadowOf(camera).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's details page through a "package:" data URI, and
        // the camera screen closes.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(camera.isFinishing());
    }
}
