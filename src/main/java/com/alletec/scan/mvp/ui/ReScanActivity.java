/*
 * Shows a screen that offers a new scan. initViews makes the status bar translucent and moves the
 * title bar down by the status bar height so it is not drawn under it. onClick either closes the
 * screen or opens BarcodeScanActivity and then closes this one.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.util.DensityUtil;
import com.alletec.scan.util.StatusBarUtil;

public class ReScanActivity extends BaseFragmentActivity {

    @BindView(R.id.title_rl)
    RelativeLayout titleRl;

    public static Intent newIntent(Context context) {
        return new Intent(context, ReScanActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_re_scan;
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setTranslucent(this);
        // push the title bar below the status bar
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleRl.getLayoutParams();
        // The margin is the status bar height plus 14 dp converted to pixels by DensityUtil.
        layoutParams.topMargin = DensityUtil.getStatusBarHeight(this) + DensityUtil.dp2px(this, 14f);
        titleRl.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.title_back_iv, R.id.scan_again_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.scan_again_tv:
                startActivity(BarcodeScanActivity.createIntent(this));
                // Finishing after starting the scanner keeps this screen off the back stack, so
                // pressing back from the scanner does not return here.
                finish();
                break;
        }
    }
}
