/*
 * Shows a reminder screen whose only action opens the camera for a given barcode and history id.
 * newIntent packs both values under the keys that initBeforeViews reads back, and onClick forwards
 * them to CameraActivity. The title bar's back button returns to BarcodeScanActivity, and either
 * exit finishes this activity so it does not stay on the back stack.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.util.StatusBarUtil;
import com.alletec.scan.widget.BlueCommentTitleView;

public class RemindActivity extends BaseFragmentActivity implements BlueCommentTitleView.OnTitleClickListener {
    @BindView(R.id.title_view)
    BlueCommentTitleView titleView;
    private String barCode = "";
    private String aiHistoryId = "";

    /**
     * The extra keys here must match the ones read in initBeforeViews.
     */
    public static Intent newIntent(Context context, String barCode, String aiHistoryId) {
        Intent intent = new Intent(context, RemindActivity.class);
        intent.putExtra("bar_code", barCode);
        intent.putExtra("ai_history_id", aiHistoryId);
        return intent;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setTranslucent(this);
        titleView.setTitle(R.string.remind);
        titleView.setListener(this);
    }

    @Override
    protected void initBeforeViews() {
        super.initBeforeViews();
        // If an extra is absent, getStringExtra returns null, which replaces the empty-string
        // default.
        if (getIntent() != null) {
            barCode = getIntent().getStringExtra("bar_code");
            aiHistoryId = getIntent().getStringExtra("ai_history_id");
        }
    }

    @OnClick({R.id.take_pic_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.take_pic_tv:
                startActivity(CameraActivity.getStartIntent(this, barCode, false, "", aiHistoryId));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remind;
    }

    @Override
    public void onBackClick(View v) {
        startActivity(BarcodeScanActivity.createIntent(this));
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }
}
