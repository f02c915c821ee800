/*
 * Shows a check-result screen for a scanned code. The launching intent supplies the code, an entry
 * flag and a history id, and the flag decides whether the bottom action bar appears. During data
 * setup the screen plays a beep and registers an observer on a shared observable in LoginManager,
 * so any notification closes it; onDestroy removes the observer. The two bottom buttons open a
 * manual recheck screen or a new barcode scan, and a flag blocks further taps until the next
 * resume.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.util.LoginManager;
import com.alletec.scan.util.SoundManager;
import com.alletec.scan.widget.BlueCommentTitleView;

import java.util.Observable;
import java.util.Observer;

/**
 * AI识别返回可疑页面
 */
public class MaybeFakeResultActivity extends BaseFragmentActivity implements BlueCommentTitleView.OnTitleClickListener {

    @BindView(R.id.title_view)
    BlueCommentTitleView titleView;

    @BindView(R.id.bottom_ll)
    LinearLayout bottomLl;

    private FinishObserver resultObserver;
    public static final String FLAG_SCAN="flag_scan";
    public static final String FLAG_HISTORY="flag_history";
    private static final String FLAG_IN="flag_in";
    public static final String QR_BAR_CODE="qr_bar_code";
    private String barcode="";
    private String flag="";
    private String historyId="";
    private boolean isNavigating=false;

    /**
     * The flag is stored under the private FLAG_IN key, so callers can set it only through this
     * method; FLAG_HISTORY hides the bottom bar.
     */
    public static Intent newIntent(Context context,String qr_bar_code,String flag,String historyId){
        Intent intent=new Intent(context,MaybeFakeResultActivity.class);
        intent.putExtra(FLAG_IN,flag);
        intent.putExtra(QR_BAR_CODE,qr_bar_code);
        intent.putExtra("ai_history_id",historyId);
        return intent;
    }

    @Override
    protected void initBeforeViews() {
        super.initBeforeViews();
        // Missing extras come back as null and replace the empty-string defaults.
        barcode=getIntent().getStringExtra(QR_BAR_CODE);
        flag=getIntent().getStringExtra(FLAG_IN);
        historyId=getIntent().getStringExtra("ai_history_id");
    }

    @Override
    protected void initViews() {
        titleView.setTitle(R.string.check_result);
        titleView.setListener(this);

        // Any flag other than FLAG_HISTORY, including null, shows the bottom bar.
        if(FLAG_HISTORY.equals(flag)){
            bottomLl.setVisibility(View.GONE);
        }else{
            bottomLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maybe_fake;
    }

    @Override
    protected void initData() {
        // Finishes this screen when checkResultObservable notifies. The observer is removed in
        // onDestroy.
        resultObserver=new FinishObserver();
        LoginManager.checkResultObservable.addObserver(resultObserver);
        // 播放一个提示音
        if (SoundManager.getInstance().getMediaPlayer() != null && SoundManager.getInstance().getMediaPlayer().isPlaying()) {
            SoundManager.getInstance().stop();
        }
        SoundManager.getInstance().play(this, R.raw.beep);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isNavigating 防抖动，防止页面跳转2次
        isNavigating=false;
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @OnClick({R.id.recheck_tv,R.id.take_photo_again_tv})
    public void onClick(View v){
        // While a navigation is pending, every tap is dropped.
        if(isNavigating){
            return;
        }
        switch (v.getId()){
            case R.id.recheck_tv:
                isNavigating=true;
                // Recheck keeps this screen open. It passes on the barcode and history id together
                // with two fixed mode strings.
                startActivity(ArtificialActivity.newIntent(this,barcode,"art_recheck","pic_scan",historyId));
                break;
            case R.id.take_photo_again_tv:
                isNavigating=true;
                // Taking a new photo replaces this screen: the scanner starts and this activity
                // finishes.
                startActivity(BarcodeScanActivity.createIntent(this));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the shared observable would keep a reference to this destroyed screen and
        // keep notifying it.
        LoginManager.checkResultObservable.deleteObserver(resultObserver);
    }

    class FinishObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            // A notification that arrives after finishing has begun is ignored, so finish is not
            // called a second time.
            if(!isFinishing()){
                finish();
            }
        }
    }
}
