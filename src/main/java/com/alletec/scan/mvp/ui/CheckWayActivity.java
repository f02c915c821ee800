/*
 * Shows a fixed layout with no data of its own, behind the base activity's title and setup, and
 * finishes when the close button is tapped; other ids reaching onClick do nothing.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.alletec.scan.R;

public class CheckWayActivity extends BaseFragmentActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, CheckWayActivity.class);
    }

    @OnClick(R.id.close_iv)
    public void onClick(View view) {
        if (view.getId() == R.id.close_iv) {
            finish();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_way;
    }
}
