/*
 * Draws a check-result certificate card: it inflates a layout, binds its views and, on its first
 * layout, sizes itself and three inner views in fixed proportions of its laid-out width.
 * bindCheckList and bindCheckInfo fill the same views from two data types. Each picks the card
 * background by check type and the result text and colour by a real flag, and bindCheckInfo also
 * shrinks the text sizes. The size and layout callbacks log each pass with the view's hash code.
 */
package com.alletec.scan.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alletec.scan.R;
import com.alletec.scan.data.CheckInfoData;
import com.alletec.scan.data.CheckListData;
import com.alletec.scan.util.ImageLoader;
import com.alletec.scan.util.LogUtil;

public class CertificateView extends FrameLayout {
    private Context context;
    private View rootView;
    @BindView(R.id.certificate_title_tv)
    TextView titleTv;
    @BindView(R.id.certificate_title_tv_1)
    TextView resultTitleTv;

    @BindView(R.id.bottom_ll)
    LinearLayout bottomLl;
    @BindView(R.id.certificate_iv)
    ImageView certificateIv;
    @BindView(R.id.product_name_spec_tv)
    TextView productNameSpecTv;
    @BindView(R.id.scan_time_tv)
    TextView scanTimeTv;
    @BindView(R.id.product_no_tv)
    TextView productNoTv;
    @BindView(R.id.certificate_title_ll)
    LinearLayout certificateTitleLl;
    @BindView(R.id.history_ll)
    LinearLayout historyLl;

    public CertificateView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CertificateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CertificateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // A null parent means addView assigns default FrameLayout params, which adjustHeight later
        // edits.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_certificate, null);
        ButterKnife.bind(this, rootView);
        addView(rootView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.error("onSizeChange: " + hashCode() + "\t"+ w + "\t" + h+ "\t" + oldw + "\t" + oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtil.error("onLayout: " + hashCode() + "\t" + changed + "\t"+ left + "\t" + top + "\t" + right+ "\t" + bottom);
        // The width comes from the layout bounds, so it is the final width of this view.
        adjustHeight(right - left);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtil.error("onMeasure: " + hashCode() + "\t");
    }

    /**
     * 根据证书的宽度，调整证书及其内部控件的尺寸（只调整一次）
     *
     * @param width 证书的宽度
     */
    private void adjustHeight(int width) {
        // titleTv's visibility works as a run-once flag: the first call makes it visible and
        // resizes, and later calls return here. If the layout already shows the title, no resizing
        // ever happens.
        if (titleTv.getVisibility() != VISIBLE) titleTv.setVisibility(VISIBLE);
        else return;
        ViewGroup.LayoutParams params = getLayoutParams();
        // The cast truncates, so a width of 1000 gives 1390 from 1390.5.
        params.height = (int) (1.3905 * width);
        int height = params.height;
        // getLayoutParams is non-null here because onLayout only runs once a parent has laid out
        // this view.
        setLayoutParams(params);

        LinearLayout.LayoutParams titleRowParams = (LinearLayout.LayoutParams) certificateTitleLl.getLayoutParams();
        // With height 1390 the title row's top margin is 286, truncated from 286.87.
        titleRowParams.topMargin = (int) (0.20638 * height);
        certificateTitleLl.setLayoutParams(titleRowParams);

        // The cast needs certificateIv's parent to be a FrameLayout; the two LinearLayout casts
        // carry the same need for their views' parents.
        FrameLayout.LayoutParams certificateParams = (FrameLayout.LayoutParams) certificateIv.getLayoutParams();
        // With height 1390 the image is 452 high, truncated from 452.445, and 531 wide, from 452 ×
        // 1.1764 = 531.73.
        certificateParams.height = (int) (0.3255 * height);
        certificateParams.width = (int) (certificateParams.height * 1.1764);
        certificateIv.setLayoutParams(certificateParams);

        LinearLayout.LayoutParams bottomLayoutParams = ((LinearLayout.LayoutParams) bottomLl.getLayoutParams());
        // With height 1390 the bottom margin is 166, from 166.8, and the row is 38 high, from
        // 38.43.
        bottomLayoutParams.bottomMargin = (int) (0.12 * height);
        bottomLayoutParams.height = (int) (0.02765 * height);
        bottomLl.setLayoutParams(bottomLayoutParams);

        // The params were changed during a layout pass, so a layout is requested on a later
        // message, once this pass has ended, so the new sizes are laid out.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public void bindCheckList(CheckListData data) {
        if (data == null) return;
        // Check type "2" selects the artificial card background; any other value selects the AI
        // one.
        if(data.getCheck_type().equals("2")){
            historyLl.setBackgroundResource(R.drawable.card_artificial);
        }else {
            historyLl.setBackgroundResource(R.drawable.card_ai);
        }
        //"0" 代表真品
        if ("0".equals(data.getIsReal())) {
            resultTitleTv.setText(context.getString(R.string.real_product));
            resultTitleTv.setTextColor(context.getResources().getColor(R.color.real_product));
        } else {
            // For check type "2" the result reads as fake; any other type shows the weaker
            // maybe-fake text and colour.
            if(data.getCheck_type().equals("2")){
                resultTitleTv.setText(context.getString(R.string.fake_product));
                resultTitleTv.setTextColor(context.getResources().getColor(R.color.maybe_fake_pro));
            }else {
                resultTitleTv.setText(context.getString(R.string.maybe_fake));
                resultTitleTv.setTextColor(context.getResources().getColor(R.color.maybe_fake));
            }
        }
        // The placeholder image shows until the product image at the URL has loaded.
        ImageLoader.loadImageWithPlaceholder(context, data.getProductUrl(), certificateIv, R.drawable.default_0);
        // String concatenation writes "null" for a missing name or spec.
        productNameSpecTv.setText(data.getProductName() + " " + data.getProductSpec());
        scanTimeTv.setText("查验时间：" + data.getScanTime());
        productNoTv.setText(data.getProductNo());
    }

    /**
     * Unlike bindCheckList, the real flag arrives as a separate argument, and any value other than
     * "0" shows the fake text whatever the check type. The time and code come from different
     * getters, and the text sizes are reduced.
     */
    public void bindCheckInfo(CheckInfoData data,String isReal){
        if (data == null) return;
        if(data.getCheck_type().equals("2")){
            historyLl.setBackgroundResource(R.drawable.card_artificial);
        }else {
            historyLl.setBackgroundResource(R.drawable.card_ai);
        }
        //"0" 代表真品
        if ("0".equals(isReal)) {
            resultTitleTv.setText(context.getString(R.string.real_product));
            resultTitleTv.setTextColor(context.getResources().getColor(R.color.real_product));
        } else {
            resultTitleTv.setText(context.getString(R.string.fake_product));
            resultTitleTv.setTextColor(context.getResources().getColor(R.color.maybe_fake_pro));
        }
        ImageLoader.loadImageWithPlaceholder(context, data.getProductUrl(), certificateIv, R.drawable.default_0);
        productNameSpecTv.setText(data.getProductName() + " " + data.getProductSpec());
        scanTimeTv.setText("查验时间：" + data.getCurrentScanTime());
        productNoTv.setText(data.getProductCode());
        // setTextSize with a plain number is in scaled pixels, so these sizes follow the user's
        // font scale.
        titleTv.setTextSize(12);
        resultTitleTv.setTextSize(16);
        productNameSpecTv.setTextSize(10);
        scanTimeTv.setTextSize(10);
        productNoTv.setTextSize(7);
    }

    /**
     * 按 1.36724 的比例等比缩小
     *
     * @param height 原高度
     * @return 缩放后的高度
     */
    public int scaleHeight(int height) {
        // Divides and truncates: a height of 1000 becomes 731, from 731.4.
        return (int) (height / 1.36724);
    }
}
