/*
 * Shows a camera preview on a SurfaceView, runs barcode decoding on a ScanController thread and
 * relays results and errors to a hosting BarcodeScanActivity. SurfaceHolder callbacks drive the
 * life cycle: surfaceCreated builds the static ScanHandler, whose constructor starts the decode
 * thread, then opens the driver and starts preview; surfaceDestroyed stops the animation and
 * releases the camera, handler and timer. ScanHandler dispatches numbered message codes, and
 * scanState gates requestPreviewFrame so that it requests a frame only from SUCCESS. Because
 * handler is static, TimeoutTask reaches the current instance through it.
 */
package com.alletec.scan.mvp.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.alletec.scan.MyApplication;
import com.alletec.scan.R;
import com.cydalia.scan.CameraManager;
import com.cydalia.scan.ScanController;
import com.cydalia.scan.ViewfinderView;
import com.cydalia.scan.device.ScreenSoundHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ScanFragment extends BaseFragment implements SurfaceHolder.Callback {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_ACTIVE = 2;
    /**
     * Static, so it is shared across instances. It is set to STATE_IDLE on view setup,
     * STATE_PAUSED when the surface is destroyed, and STATE_ACTIVE in onStop().
     */
    public static int sessionState = STATE_ACTIVE;

    @BindView(R.id.viewfinder_view)
    ViewfinderView viewfinderView;
    @BindView(R.id.preview_view)
    SurfaceView surfaceView;
    /**
     * Created in startPreview when null and set to null by cancelHandler; static, so it is shared
     * by every instance and by TimeoutTask.
     */
    public static ScanHandler handler;

    private MyApplication app;
    /**
     * Tracks the flash; releaseCamera turns it off when set, and the torch message cases flip it
     * after calling setTorch.
     */
    private boolean torchOn = false;
    private CameraManager cameraManager;
    private Timer scanTimer;
    /**
     * Cleared when openDriver throws and reset to true only in initViews, so after one failure
     * openCamera and startPreview do nothing for this view.
     */
    private boolean cameraAvailable = true;
    private ScanController decodeThread;
    /**
     * SUCCESS after the handler is built, after each result and after code 16711932; PREVIEW once
     * a frame is requested; DONE in quitSynchronously. requestPreviewFrame proceeds only from
     * SUCCESS.
     */
    private ScanState scanState;
    /**
     * Set in onPause and cleared in onResume or by code 16711932; while it is set, surfaceCreated
     * does not start preview.
     */
    private boolean paused = false;
    /**
     * Lets only the first result with code 16711891 through until code 16711892, code 16711932 or
     * onResume clears it, so duplicate results are dropped.
     */
    private boolean resultHandled = false;
    SurfaceHolder surfaceHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.scanfragment;
    }

    @Override
    protected void initViews(View view) {
        Activity activity = getActivity();
        app = (MyApplication) activity.getApplication();
        cameraManager = CameraManager.get(app);

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        resultHandled = false;
        cameraAvailable = true;
        sessionState = STATE_IDLE;

        initSurface();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Order: torch off, detach the preview callback, stop preview, close the driver, then stop the
     * handler, which waits for the decode thread to end.
     */
    private void releaseCamera() {
        if (torchOn) {
            this.app.getScanner().setTorch(false);
            // torchOn was true here, so this leaves it false.
            torchOn = !torchOn;
        }

        if (null != this.cameraManager.getCamera()) {
            this.cameraManager.getCamera().setPreviewCallback(null);
        }

        this.app.getScanner().stopPreview();

        closeDriver();
        cancelHandler();
    }

    private void closeDriver() {
        this.app.getScanner().closeDriver();
    }

    private void cancelHandler() {
        if (handler != null) {
            // quitSynchronously waits for the decode thread to end; pending callbacks are then
            // dropped before the static reference is cleared.
            this.handler.quitSynchronously();
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    private void initSurface() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface created while paused gets no preview; code 16711932 later restarts preview on
        // the saved surfaceHolder.
        if (paused) return;
        this.surfaceHolder = holder;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        sessionState = STATE_PAUSED;
        stopScanAnimation();
        // The camera and decode thread are released whenever the surface goes away, and the next
        // surfaceCreated sets them up again.
        releaseCamera();

        // Cancels a pending TimeoutTask so it cannot report an error after the camera is released.
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        resultHandled = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    private void openCamera() {
        // Once an open has failed, later calls skip the driver until initViews runs again.
        if (!cameraAvailable) {
            return;
        }
        try {
            this.app.getScanner().openDriver();
        } catch (Exception e) {
            e.printStackTrace();
            // The error text goes out with code 16711911, which ScanHandler forwards to the
            // activity's main handler.
            ScreenSoundHelper.sendMessage(handler, 16711911, "无法打开相机");
            cameraAvailable = false;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (!cameraAvailable) return;
        // The handler is built before the camera opens because its constructor starts the decode
        // thread and sets scanState to SUCCESS, both of which requestPreviewFrame needs.
        if (handler == null) {
            handler = new ScanHandler(this);
        }

        openCamera();

        // A frame is requested only when startPreview returns true; otherwise the error goes out
        // with code 16711911.
        if (this.app.getScanner().startPreview(holder)) {
            requestPreviewFrame();
        } else {
            ScreenSoundHelper.sendMessage(handler, 16711911, "无法启动预览");
        }
    }

    private void startScanAnimation() {
        viewfinderView.startScan();
    }

    private void stopScanAnimation() {
        viewfinderView.stopScan();
    }

    private void requestPreviewFrame() {
        // Switching to PREVIEW first makes a repeated call return early until the state is set
        // back to SUCCESS.
        if (scanState != ScanState.SUCCESS || decodeThread == null || handler == null)
            return;
        scanState = ScanState.PREVIEW;

        try {
            // give the decode thread a moment to create its handler
            if (decodeThread.getHandler() == null) {
                Thread.sleep(100);
            }
            // Frames go to the decode thread's handler with code 16711890; code 16711880 is then
            // sent to ScanHandler with a delay argument of 10, and that case asks the scanner for
            // auto focus, passing the same code back to this handler.
            this.app.getScanner().requestPreviewFrame(decodeThread.getHandler(), 16711890, true);
            ScreenSoundHelper.sendMessageDelayed(handler, 16711880, 10);
        } catch (Exception e) {
            // Errors, including an interrupted sleep, are only logged, and the scan animation
            // still starts.
            e.printStackTrace();
        }

        startScanAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        sessionState = STATE_ACTIVE;
    }

    private enum ScanState {
        PREVIEW,
        SUCCESS,
        DONE
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the fragment
     * reachable; messages arriving after the fragment has been collected are ignored.
     */
    public static class ScanHandler extends Handler {
        private WeakReference<ScanFragment> fragmentRef;

        /**
         * Building the handler has side effects: it sets scanState to SUCCESS, starts a new
         * ScanController thread and registers itself with that thread.
         */
        ScanHandler(ScanFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            fragment.scanState = ScanState.SUCCESS;
            fragment.decodeThread = new ScanController(fragment.app);
            fragment.decodeThread.start();
            fragment.decodeThread.setHandler(this);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() != null) {
                ScanFragment fragment = fragmentRef.get();
                BarcodeScanActivity activity = null;
                // activity stays null when the host is not a BarcodeScanActivity, and every
                // forwarding step below is then skipped.
                if (fragment.getActivity() != null && fragment.getActivity() instanceof BarcodeScanActivity)
                    activity = (BarcodeScanActivity) fragment.getActivity();
                try {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case 16711880:
                            fragment.app.getScanner().requestAutoFocus(this, 16711880);
                            break;
                        case 16711891://扫描到结果
                            // Only the first result is forwarded; later ones are dropped until
                            // code 16711892 resets resultHandled.
                            if (fragment.resultHandled)
                                break;
                            fragment.resultHandled = true;
                            fragment.scanState = ScanState.SUCCESS;
                            if (null != activity) {
                                ScreenSoundHelper.sendMessage(activity.getMainHandler(), 16711907,
                                        msg.arg1, msg.arg2, msg.obj);
                            }
                            // Follows each accepted result with code 16711892 to the static
                            // handler, whose case clears resultHandled and requests the next
                            // frame.
                            ScreenSoundHelper.sendMessage(handler, 16711892);
                            break;
                        case 16711892:
                            fragment.resultHandled = false;
                            fragment.scanState = ScanState.PREVIEW;
                            // Unlike requestPreviewFrame, this skips the scanState check and
                            // passes false as the last argument.
                            fragment.app.getScanner().requestPreviewFrame(fragment.decodeThread.getHandler(),
                                    16711890, false);
                            break;
                        case 16711903:
                            // The flag is set to the opposite of the new torch state and then
                            // inverted, so after this case torchOn is false and after code
                            // 16711904 it is true.
                            fragment.torchOn = true;
                            fragment.app.getScanner().setTorch(false);
                            fragment.torchOn = !fragment.torchOn;
                            if (null != activity) {
                                ScreenSoundHelper.sendMessage(activity.getMainHandler(), 16711903);
                            }
                            break;
                        case 16711904:
                            fragment.torchOn = false;
                            fragment.app.getScanner().setTorch(true);
                            fragment.torchOn = !fragment.torchOn;
                            if (null != activity) {
                                ScreenSoundHelper.sendMessage(activity.getMainHandler(), 16711904);
                            }
                            break;
                        case 16711906:
                            fragment.requestPreviewFrame();
                            break;
                        case 16711911://扫描错误
                            if (null != activity) {
                                ScreenSoundHelper.sendMessage(activity.getMainHandler(), 16711911, msg.obj);
                            }
                            break;
                        case 16711912:
                            // Starts a 4000 ms timer whose TimeoutTask sends code 16711911 with an
                            // error text; code 16711913 or surfaceDestroyed cancels it first.
                            fragment.scanTimer = new Timer();
                            fragment.scanTimer.schedule(new TimeoutTask(), 4000);
                            break;
                        case 16711913:
                            if (fragment.scanTimer != null) {
                                fragment.scanTimer.cancel();
                                fragment.scanTimer = null;
                            }
                            break;
                        case 16711932:
                            // Resets the flags and sets SUCCESS so requestPreviewFrame passes its
                            // check once preview restarts on the saved surface.
                            fragment.paused = false;
                            fragment.resultHandled = false;
                            fragment.scanState = ScanState.SUCCESS;
                            fragment.app.getScanner().startPreview(fragment.surfaceHolder);
                            fragment.requestPreviewFrame();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Exceptions from any case are logged and swallowed, so the handler keeps
                    // processing later messages.
                    e.printStackTrace();
                }
            }
        }

        void quitSynchronously() {
            if (fragmentRef.get() != null) {
                ScanFragment fragment = fragmentRef.get();
                // DONE stops requestPreviewFrame, and the pending result and re-arm messages are
                // removed so they do not run after shutdown.
                fragment.scanState = ScanState.DONE;
                removeMessages(16711891);
                removeMessages(16711892);

                // Code 16711896 goes to the decode thread's handler, then join blocks the caller
                // until that thread finishes.
                ScreenSoundHelper.sendMessage(
                        fragment.decodeThread.getHandler(),
                        16711896
                );
                try {
                    fragment.decodeThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                fragment.decodeThread = null;
            }
        }
    }

    /**
     * Static, so it reaches the fragment only through the static handler; run executes on the
     * Timer's own thread.
     */
    private static class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            ScreenSoundHelper.sendMessage(handler, 16711911, "无法获取图像数据");
        }
    }
}
