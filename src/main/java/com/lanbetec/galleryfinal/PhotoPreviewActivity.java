/*
 * Shows a swipeable preview of a photo list passed in the launching intent, opening at a requested
 * position, and lets the user delete the current photo or confirm the remaining ones. onCreate
 * reads the global config first; only when it exists does it bind listeners, apply the background
 * and hand the deserialized list to the pager adapter. The confirm button returns the possibly
 * shortened list with RESULT_OK. The back button finishes without setting a result here.
 */
package com.lanbetec.galleryfinal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanbetec.galleryfinal.adapter.PhotoPagerAdapter;
import com.lanbetec.galleryfinal.model.PhotoInfo;
import com.lanbetec.galleryfinal.widget.GFViewPager;
import com.alletec.scan.R;
import com.alletec.scan.util.DensityUtil;

import java.util.ArrayList;

/**
 * 照片预览，提供左右滚动
 *
 */
public class PhotoPreviewActivity extends PhotoBaseActivity implements ViewPager.OnPageChangeListener {

    public final static int REQUEST_CODE = 100;

    /**
     * The same key carries the list both in the launch intent and in the returned result.
     */
    public final static String EXTRA_PHOTO_LIST = "photo_list";
    public final static String EXTRA_INIT_POSITION = "init_position";

    private GFConfig config;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.titlebar)
    RelativeLayout mTitleBar;
    @BindView(R.id.vp_pager)
    GFViewPager mVpPager;
    @BindView(R.id.tv_indicator)
    TextView mTvIndicator;
    @BindView(R.id.sure_tv)
    TextView sureTv;
    @BindView(R.id.delete_tv)
    TextView deleteTv;

    private PhotoPagerAdapter adapter;

    private ArrayList<PhotoInfo> photoList;

    private int initPosition = 0;

    @Override
    protected void onLoadFinished() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.gf_activity_photo_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = GalleryFinal.getConfig();
        // Without a config, only the error is shown, so the pager, adapter and list are never set
        // up.
        if (config == null) {
            showError(getString(R.string.please_reopen_gf), true);
        } else {
            initViews();
            bindListeners();
            applyBackground();

            // Falls back to the first page when the caller gives no position.
            initPosition = getIntent().getIntExtra(EXTRA_INIT_POSITION, 0);
            photoList = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra(EXTRA_PHOTO_LIST);
            adapter = new PhotoPagerAdapter(this, photoList);
            mVpPager.setAdapter(adapter);
            mVpPager.setCurrentItem(initPosition);
        }
    }

    @Override
    protected void adjustTitleBarMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
        // Moves the title bar down by the status bar height so it is not drawn underneath it.
        params.topMargin = DensityUtil.getStatusBarHeight(this);
        mTitleBar.setLayoutParams(params);
    }


    private void bindListeners() {
        mVpPager.addOnPageChangeListener(this);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_PHOTO_LIST, photoList);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the removal below, which would fail on an empty list.
                if (photoList == null || photoList.size() == 0){
                    return;
                }
                int index = mVpPager.getCurrentItem();
                // Removes the photo shown on the current page from the shared list that the
                // adapter and the confirm result both use.
                photoList.remove(index);
                mVpPager.removeAllViews();
                adapter.notifyDataSetChanged();
                // Setting the adapter again makes the pager rebuild its pages from the shortened
                // list.
                mVpPager.setAdapter(adapter);
                // Stays on the same slot, so deleting item 2 of 5 shows the former item 3; after
                // deleting the last item, ViewPager clamps the index to the new last page.
                mVpPager.setCurrentItem(index);
            }
        });
        mIvBack.setOnClickListener(backClickListener);
    }


    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void applyBackground() {
        // The pager keeps its layout background unless the config supplies a drawable.
        if (config.getBackgroundDrawable() != null) {
            mVpPager.setBackgroundDrawable(config.getBackgroundDrawable());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator is one-based: position 0 of 4 photos shows "1/4".
        mTvIndicator.setText(position + 1 + "/" + photoList.size());
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onPhotoTaken(PhotoInfo photoInfo) {

    }


}
