/*
 * Runs one manual check of a stored image behind a simulated progress bar. initViews shows the
 * image and creates checkPresenter, which startCheck needs, so it has to come before initData;
 * retries go through the same startCheck. The presenter answers through CheckView: showCheckResult
 * fills the bar, opens ArtificialResultActivity and closes this screen, and onError halts the bar
 * and shows the retry button. The timer ticks on its own thread and touches views only through
 * progressHandler.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.data.CheckInfoData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.mvp.presenter.CheckPresenter;
import com.alletec.scan.mvp.presenter.CheckView;
import com.alletec.scan.util.BitmapUtils;
import com.alletec.scan.util.ToastUtils;
import com.alletec.scan.widget.BlueCommentTitleView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manual check: shows the scanned ("pic_scan") or photographed ("pic_take") image, uploads it with
 * CheckPresenter and opens ArtificialResultActivity with the server's answer.
 */
public class ArtificialActivity extends BaseFragmentActivity implements CheckView, BlueCommentTitleView.OnTitleClickListener {
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progress_tv)
    TextView progressTv;
    @BindView(R.id.title_view)
    BlueCommentTitleView titleView;
    @BindView(R.id.check_bg)
    ImageView checkBg;
    @BindView(R.id.check_info_tv)
    TextView checkInfoTv;
    @BindView(R.id.check_tv)
    TextView checkTv;

    /**
     * Filled from the intent in initBeforeViews; a missing extra turns these into null, not empty.
     */
    private String barCode = "";
    private String artType = "";
    /**
     * "pic_take" selects capturedBitmap and skips writing the scan file; any other value, null
     * too, means the scanned frame.
     */
    private String checkType = "";
    private String aiHistoryId = "";
    private CheckPresenter checkPresenter;
    /**
     * Timer and task are null whenever no progress run is active.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Created on the main thread with the activity, so what the timer posts here runs where views
     * may be changed.
     */
    private Handler progressHandler = new Handler();

    /**
     * The image is not in the intent: "pic_scan" takes AppConfig.scanBitmap, "pic_take"
     * AppConfig.capturedBitmap.
     */
    public static Intent newIntent(Context context, String barCode, String artType, String checkType, String aiHistoryId) {
        Intent intent = new Intent(context, ArtificialActivity.class);
        intent.putExtra("bar_code", barCode);
        intent.putExtra("art_type", artType);
        intent.putExtra("check_type", checkType);
        intent.putExtra("ai_history_id", aiHistoryId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_artificial;
    }

    @Override
    protected void initBeforeViews() {
        super.initBeforeViews();
        if (getIntent() != null) {
            barCode = getIntent().getStringExtra("bar_code");
            artType = getIntent().getStringExtra("art_type");
            checkType = getIntent().getStringExtra("check_type");
            aiHistoryId = getIntent().getStringExtra("ai_history_id");
        }
    }

    @Override
    protected void initViews() {
        // Any artType other than "art_check", null included, gets the recheck title.
        if ("art_check".equals(artType)) {
            titleView.setTitle(R.string.art_check);
        } else {
            titleView.setTitle(R.string.art_recheck);
        }
        titleView.setListener(this);
        checkBg.setImageBitmap("pic_take".equals(checkType) ? AppConfig.capturedBitmap : AppConfig.scanBitmap);
        checkPresenter = new CheckPresenter(this);
    }

    @Override
    protected void initData() {
        startCheck();
    }

    /**
     * CheckPresenter reads the image from a file: CameraActivity has written PIC_TAKE_NAME, the
     * scanned frame is written to PIC_DEFAULT_NAME here.
     */
    private void startCheck() {
        // Rewritten on each attempt, so a retry uploads the frame again.
        if (!"pic_take".equals(checkType)) {
            BitmapUtils.saveToFile(AppConfig.scanBitmap, new File(AppConfig.PIC_DEFAULT_NAME));
        }
        // Hidden so no second upload starts while one runs; onError shows it again.
        checkTv.setVisibility(View.GONE);
        checkInfoTv.setText("正在鉴定，请稍候…");
        startProgressTimer();
        setSubscription(checkPresenter.uploadCheck(barCode, checkType, AppConfig.deviceId));
    }

    @Override
    public void showCheckResult(ResultData<CheckInfoData> resultData) {
        // Stopped first; a tick already posted checks progress < max - 2 and so leaves the full
        // bar alone.
        stopProgressTimer();
        progressBar.setProgress(progressBar.getMax());
        progressTv.setText(progressBar.getProgress() + "%");
        // The whole ResultData goes on, whatever its code, and finish takes this screen off the
        // back stack.
        startActivity(ArtificialResultActivity.createIntent(this, resultData, resultData.getMessage(), artType, aiHistoryId));
        finish();
    }

    @Override
    public void onSuccess(ResultData resultData) {
    }

    @Override
    public void onError(Throwable throwable) {
        stopProgressTimer();
        checkInfoTv.setText("鉴定失败，请重试");
        checkTv.setVisibility(View.VISIBLE);
        ToastUtils.showError(this);
    }

    @OnClick(R.id.check_tv)
    public void onClick(View view) {
        startCheck();
    }

    private void startProgressTimer() {
        progressBar.setProgress(0);
        progressTv.setText(progressBar.getProgress() + "%");
        stopProgressTimer();
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // Creeps 1 step every 10 ms and stops 2 short of max until the answer arrives.
                if (progressBar.getProgress() < progressBar.getMax() - 2) {
                    // TimerTask runs on the Timer's thread, so the view change is posted; the
                    // check is repeated there since several posts can queue.
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar.getProgress() < progressBar.getMax() - 2) {
                                progressBar.setProgress(progressBar.getProgress() + 1);
                                progressTv.setText(progressBar.getProgress() + "%");
                            }
                        }
                    });
                } else {
                    stopProgressTimer();
                }
            }
        };
        // First tick after 30 ms, then every 10 ms: with the default max of 100 the bar reaches
        // 98% in about one second.
        progressTimer.schedule(progressTask, 30, 10);
    }

    private void stopProgressTimer() {
        // Null checks let this run with no active timer, as on the first start or in onDestroy
        // after an answer.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
        progressTimer = null;
        progressTask = null;
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so it no longer posts to a destroyed screen.
        stopProgressTimer();
        checkPresenter.detachView();
    }
}
