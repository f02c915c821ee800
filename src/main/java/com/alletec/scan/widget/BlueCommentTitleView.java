/*
 * Title bar view that inflates a layout with a back icon, a title and an optional right icon, and
 * binds those views through ButterKnife. Clicks on the two icons go through onClick to a single
 * OnTitleClickListener, and a click is dropped while no listener is set. On every layout pass the
 * inflated content is pushed down by the status bar height plus 14dp, so callers only choose the
 * title text, the right icon and the listener.
 */
package com.alletec.scan.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.util.DensityUtil;

public class BlueCommentTitleView extends FrameLayout {
    private Context context;
    private View rootView;
    @BindView(R.id.right_iv)
    ImageView rightIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_back_iv)
    public ImageView titleBackIv;

    private OnTitleClickListener listener;

    public BlueCommentTitleView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BlueCommentTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BlueCommentTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        // Inflating with a null parent leaves the child without layout params, so addView gives it
        // FrameLayout's default params; adjustTitleMargin relies on that when it casts to
        // FrameLayout.LayoutParams.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_comment_title, null);
        // Binding must happen before any setter runs, because setTitle and setRightBtn dereference
        // the bound fields.
        ButterKnife.bind(this, rootView);
        setBackgroundColor(context.getResources().getColor(R.color.query_result_bottom));
        addView(rootView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are placed on every layout; the equality check in
        // adjustTitleMargin keeps this from requesting layouts endlessly.
        adjustTitleMargin(left, top, right, bottom);
    }

    // Places the title content below the status bar
    private void adjustTitleMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (LayoutParams) rootView.getLayoutParams();
        // The top margin is the status bar height plus 14dp, so the content clears the status bar.
        // Set only when it changes: setLayoutParams requests another layout.
        int topMargin = DensityUtil.getStatusBarHeight(context) + DensityUtil.dp2px(context, 14.0F);
        if (params.topMargin != topMargin) {
            params.topMargin = topMargin;
            rootView.setLayoutParams(params);
        }
    }

    @OnClick({R.id.title_back_iv, R.id.right_iv})
    public void onClick(View view) {
        // Clicks from any other id fall through and do nothing.
        switch (view.getId()) {
            case R.id.title_back_iv:
                if (listener != null) listener.onBackClick(view);
                break;
            case R.id.right_iv:
                if (listener != null) listener.onRightClick(view);
                break;
        }
    }

    public void setListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    public void setRightBtn(int res) {
        // Passing -1 leaves the right icon exactly as it was.
        if (res == -1) return;
        // The icon is hidden first and shown again only when the id names a drawable, so a string
        // or color id leaves it hidden; an id that does not exist makes getResourceTypeName throw
        // Resources.NotFoundException.
        rightIv.setVisibility(View.GONE);
        if (context.getResources().getResourceTypeName(res).contains("drawable")) {
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setImageResource(res);
        }
    }

    public void setTitle(@StringRes int res) {
        titleTv.setText(res);
    }

    /**
     * Receives the back and right icon clicks forwarded by onClick, each with the clicked view.
     */
    public interface OnTitleClickListener {
        void onBackClick(View view);

        void onRightClick(View view);
    }
}
