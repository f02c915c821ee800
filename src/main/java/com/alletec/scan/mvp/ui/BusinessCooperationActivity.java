/*
 * Static business-cooperation screen: shows its layout under the shared title bar with the
 * business_cooperation string as title and needs no view setup or data loading.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;

import com.alletec.scan.R;

public class BusinessCooperationActivity extends BaseFragmentActivity {

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, BusinessCooperationActivity.class);
        return intent;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.business_cooperation);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_cooperation;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
    @Override
    protected boolean hasTitleBar() {
        return true;
    }
}
