/*
 * Shows one history picture full screen and closes it with a slide-out animation. newIntent stores
 * the picture URL under PIC_URL_KEY, and initBeforeViews reads it back into picUrl, which
 * initViews then loads with a placeholder. A tap on close_iv starts closeAnimation on parentRl.
 * The animation's end callback hides the layout and finishes the activity.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.util.ImageLoader;

/**
 * 历史记录大图显示
 */
public class HistoryBigPicActivity extends BaseFragmentActivity {
    @BindView(R.id.pic_iv)
    ImageView picIv;
    @BindView(R.id.parent_rl)
    RelativeLayout parentRl;
    /**
     * 上传的图片地址
     */
    private String picUrl = "";
    /**
     * Set true when the close animation starts and false when it ends.
     */
    private boolean animating = false;

    /**
     * 退出的动画
     */
    private Animation closeAnimation;

    private static final String PIC_URL_KEY = "pic_url";

    public static Intent newIntent(Context context, String picUrl) {
        Intent intent = new Intent(context, HistoryBigPicActivity.class);
        intent.putExtra(PIC_URL_KEY, picUrl);
        return intent;
    }

    @Override
    protected void initBeforeViews() {
        super.initBeforeViews();
        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        picUrl = getIntent().getStringExtra(PIC_URL_KEY);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_big_pic;
    }

    @Override
    protected void initViews() {
        // The default_history drawable is shown until the picture at picUrl has loaded.
        ImageLoader.loadImageWithPlaceholder(
                context, picUrl, picIv,
                R.drawable.default_history);
        // Loaded once here and reused on every close tap.
        closeAnimation = AnimationUtils.loadAnimation(
                context, R.anim.push_bottom_out);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // The layout is hidden before finish so it does not reappear in its resting
                // position once the animation stops applying.
                parentRl.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.close_iv)
    public void onClick(View view) {
        if (view.getId() == R.id.close_iv) {
            // Finishing happens in the animation's end callback, not here.
            parentRl.startAnimation(closeAnimation);
        }
    }
}
