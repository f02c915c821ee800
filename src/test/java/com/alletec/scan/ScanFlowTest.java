/*
 * Runs the scan path end to end under Robolectric with native graphics. openScanner starts the
 * main screen, taps its scan button, builds the scanner from the intent it fired and hands it a
 * fake preview surface. showCamera then pushes a synthesized NV21 frame carrying a QR code through
 * the shadow camera's preview callback. The code's text picks the server's answer, and so the
 * screen the scanner opens next, which followNext returns. The fields scanner and surface are
 * shared between openScanner and closeScanner; closeScanner runs after every test and may also run
 * midway to allow a second scan.
 */
package com.alletec.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alletec.scan.mvp.ui.ArtificialActivity;
import com.alletec.scan.mvp.ui.ArtificialResultActivity;
import com.alletec.scan.mvp.ui.BarcodeScanActivity;
import com.alletec.scan.mvp.ui.MainActivity;
import com.alletec.scan.mvp.ui.MaybeFakeResultActivity;
import com.alletec.scan.mvp.ui.QueryResultActivity2;
import com.cydalia.scan.ScanController;
import com.cydalia.scan.device.ColorCodes;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a product code: the inspection tab opens the scanner, the camera shows it a
 * frame holding a QR code, and the code and frame go to the replacement server, whose answer picks
 * the next screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFlowTest {
    /**
     * Set by openScanner and cleared by closeScanner, so a null value means nothing is left to
     * tear down.
     */
    private ActivityController<BarcodeScanActivity> scanner;
    /**
     * The scanner's preview holder, kept so closeScanner can report the same surface destroyed.
     */
    private ShadowSurfaceView.FakeSurfaceHolder surface;

    @Before
    public void framesFollowTheClock() {
        // The scan line repeats for ever; unpaused frames would keep the looper from ever idling.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void genuineCodeShowsProductResult() throws Exception {
        BarcodeScanActivity scan = openScanner();
        // AT100001 is the code the tests treat as a genuine product.
        showCamera("AT100001");
        QueryResultActivity2 result = AppTestSupport.followNext(scan);

        assertTrue(scan.isFinishing());
        assertEquals("产品名称：维生素C咀嚼片", text(result, R.id.goods_name_tv));
        assertEquals(result.getString(R.string.real_product), text(result, R.id.result_tv));
        assertTrue(text(result, R.id.query_times_tv).startsWith("查询次数："));
    }

    @Test
    public void counterfeitCodeShowsMaybeFakeUntilNewerResult() throws Exception {
        BarcodeScanActivity scan = openScanner();
        showCamera("AT200001");
        MaybeFakeResultActivity maybeFake = AppTestSupport.followNext(scan);
        assertTrue(scan.isFinishing());
        assertEquals(View.VISIBLE, maybeFake.findViewById(R.id.bottom_ll).getVisibility());
        // The first scanner must be torn down before openScanner overwrites the fields. Nulling
        // scanner here also stops @After from closing it twice.
        closeScanner();

        // A newer result opens: the suspicious screen closes.
        scan = openScanner();
        showCamera("AT100001");
        assertEquals(QueryResultActivity2.class, AppTestSupport.followNext(scan).getClass());
        // The older suspicious screen is finished when the newer result opens.
        assertTrue(maybeFake.isFinishing());
    }

    @Test
    public void manualReviewCodeGoesToManualCheckAndShowsItsVerdict() throws Exception {
        BarcodeScanActivity scan = openScanner();
        showCamera("AT300001");
        ArtificialActivity check = AppTestSupport.followNext(scan);
        assertTrue(scan.isFinishing());
        // The manual check screen moves on to its verdict without any input from the test.
        ArtificialResultActivity result = AppTestSupport.followNext(check);

        assertEquals(result.getString(R.string.real_product), text(result, R.id.result_tv));
        assertEquals("二维码信息：AT300001", text(result, R.id.goods_code_tv));
    }

    @Test
    public void unknownCodeStaysWithMessageAndScansOn() throws Exception {
        BarcodeScanActivity scan = openScanner();
        showCamera("XX000000");
        // The toast is awaited rather than checked at once, because the answer need not arrive
        // within the frame call.
        AppTestSupport.waitUntil(() -> "未查询到该产品，请对准防伪码重新扫描".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());

        // The same scanner still accepts frames after an unknown code.
        showCamera("AT100001");
        assertEquals(QueryResultActivity2.class, AppTestSupport.followNext(scan).getClass());
    }

    @Test
    public void torchTurnsOnAndOff() throws Exception {
        BarcodeScanActivity scan = openScanner();
        View torch = scan.findViewById(R.id.take_photo_rl);

        torch.performClick();
        // The label is awaited first, and only then is the flash mode read from the camera.
        AppTestSupport.waitUntil(() -> "关闭闪光灯".equals(text(scan, R.id.flash_info_tv)));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());

        torch.performClick();
        AppTestSupport.waitUntil(() -> "打开闪光灯".equals(text(scan, R.id.flash_info_tv)));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
    }

    @Test
    @Config(shadows = UnopenableCamera.class)
    public void cameraThatWillNotOpenShowsErrorAndCloses() {
        BarcodeScanActivity scan = openScanner();
        AppTestSupport.waitUntil(scan::isFinishing);
        assertTrue(ShadowToast.showedToast("无法打开相机"));
    }

    @Test
    public void frameWithoutCodePostsNoResult() throws Exception {
        List<Integer> posted = new CopyOnWriteArrayList<>();
        // The worker runs here without any scanner screen, talking only to the handler given
        // below.
        ScanController worker = new ScanController(MyApplication.getInstance());
        // Every message the worker posts lands on the main looper, and its what is recorded.
        worker.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                posted.add(msg.what);
            }
        });
        worker.start();
        // getHandler is null until the started thread has its handler ready, so nothing is sent
        // before then.
        AppTestSupport.waitUntil(() -> worker.getHandler() != null);

        // Width 320 in arg1, height 240 in arg2 and a frame with no code in obj.
        Message.obtain(worker.getHandler(), ColorCodes.ColorSet.COLOR_B, 320, 240, frame(null, 320, 240)).sendToTarget();
        AppTestSupport.waitUntil(() -> !posted.isEmpty());
        // The test relies on COLOR_E ending the worker thread; otherwise join would block for
        // ever.
        worker.getHandler().sendEmptyMessage(ColorCodes.ColorSet.COLOR_E);
        worker.join();
        // Only "no code, next frame please"; no result.
        assertEquals(Collections.singletonList(ColorCodes.ColorSet.COLOR_D), posted);
    }

    @After
    public void closeScanner() {
        if (scanner != null) {
            // The window goes, and with it the preview surface, as on a device.
            for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
                callback.surfaceDestroyed(surface);
            }
            // Pause, stop, destroy in lifecycle order, after the surface is gone.
            scanner.pause().stop().destroy();
            scanner = null;
        }
    }

    /** Taps scan on the inspection tab, starts the scanner and gives it its preview surface. */
    private BarcodeScanActivity openScanner() {
        AppTestSupport.ensureServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        // The scan button may not exist right after setup, so the test waits before tapping it.
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.scan_iv) != null);
        main.findViewById(R.id.scan_iv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BarcodeScanActivity.class.getName(), next.getComponent().getClassName());
        scanner = Robolectric.buildActivity(BarcodeScanActivity.class, next).setup();
        // Runs the work that setup posted, so the preview view is in place before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView view = scanner.get().findViewById(R.id.preview_view);
        surface = shadowOf(view).getFakeSurfaceHolder();
        // Robolectric's fake holder does not announce the surface by itself, so surfaceCreated is
        // called by hand, as a device would on showing the window.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        return scanner.get();
    }

    private static Camera camera() {
        return MyApplication.getInstance().getScanner().getCamera();
    }

    /** The camera delivers a preview frame holding a QR code of text. */
    private static void showCamera(String text) throws Exception {
        // The frame is sized from the camera's own preview size, so it matches what the scanner
        // decodes.
        Camera.Size size = camera().getParameters().getPreviewSize();
        shadowOf(camera()).invokePreviewCallback(frame(text, size.width, size.height));
    }

    /** A light NV21 frame with, unless text is null, a dark QR code of text in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the pixel
        // count each, which makes 1.5 bytes per pixel. For 320x240 that is 76800 + 38400 = 115200
        // bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 220);
        // 128 is the neutral chroma value, which leaves the frame grey without any color.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
            // Centred from the matrix's actual size: with 320x240 and a 120-wide code, left = 100
            // and top = 60.
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Only the luma plane is darkened, which is all a grey-level decoder
                        // reads.
                        nv21[(top + y) * width + left + x] = 20;
                    }
                }
            }
        }
        return nv21;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A camera that cannot be opened, as when another app holds it. */
    @Implements(Camera.class)
    public static class UnopenableCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Every attempt to open the camera fails, as a refused camera service would.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }
}
