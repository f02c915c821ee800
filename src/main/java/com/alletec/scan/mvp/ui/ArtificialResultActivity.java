/*
 * Shows the outcome of a check on one of four screens: real, fake, retake, or one of two variants
 * chosen by the response code. The outcome comes either as a ResultData passed in the Intent or,
 * when only a history id is given, from a getCheckInfo request. initBeforeViews reads the extras,
 * initViews sets the title, and initData picks the screen. Each show method also sets the text of
 * the bottom button. onClick later compares that text to decide where to go, so the label is the
 * only record of which screen is showing.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.alletec.scan.R;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.bean.CheckInfoBean;
import com.alletec.scan.data.CheckInfoData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.util.DensityUtil;
import com.alletec.scan.util.ImageLoader;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.util.ToastUtils;
import com.alletec.scan.widget.BlueCommentTitleView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ArtificialResultActivity extends BaseFragmentActivity implements BlueCommentTitleView.OnTitleClickListener {

    /**
     * Empty until initBeforeViews runs, then null if the Intent lacks the extra. TextUtils.isEmpty
     * handles both cases.
     */
    private String historyId = "";
    /**
     * Non-null only when resultData was passed in or the history request returned data. Every
     * click branch except the report branch reads it.
     */
    private CheckInfoData checkInfo;
    private String message = "";
    private String artType = "";
    private String aiHistoryId = "";
    /**
     * When it is non-null, checkInfo is taken from it. So in initData, a non-null checkInfo from
     * the Intent guarantees that resultData is non-null as well.
     */
    private ResultData<CheckInfoData> resultData;
    private static final String MSG_KEY = "msg";

    @BindView(R.id.title_view)
    BlueCommentTitleView titleView;
    @BindView(R.id.result_info_tv)
    TextView resultInfoTv;
    @BindView(R.id.result_iv)
    ImageView resultIv;
    @BindView(R.id.result_tv)
    TextView resultTv;
    @BindView(R.id.product_info_ll)
    LinearLayout productInfoLl;
    @BindView(R.id.goods_code_tv)
    TextView goodsCodeTv;
    @BindView(R.id.goods_name_tv)
    TextView goodsNameTv;
    @BindView(R.id.company_name_tv)
    TextView companyNameTv;
    @BindView(R.id.share_report_tv)
    TextView shareReportTv;
    @BindView(R.id.subtitle_iv)
    ImageView subtitleIv;
    @BindView(R.id.subtitle_tv)
    TextView subtitleTv;
    @BindView(R.id.fake_info_ll)
    LinearLayout fakeInfoLl;
    @BindView(R.id.fake_info_tv)
    TextView fakeInfoTv;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.undefined_ll)
    LinearLayout undefinedLl;
    @BindView(R.id.recheck_ll)
    LinearLayout recheckLl;
    @BindView(R.id.share_ll)
    LinearLayout shareLl;

    /**
     * Builds the Intent for the path that passes the result directly. It sets no history_id, so
     * initData takes the checkInfo branch if the data holds a result.
     */
    public static Intent createIntent(Context context, ResultData<CheckInfoData> data, String msg, String artType, String aiHistoryId) {
        Intent intent = new Intent(context, ArtificialResultActivity.class);
        intent.putExtra("check_info_data", data);
        intent.putExtra("art_type", artType);
        intent.putExtra(MSG_KEY, msg);
        intent.putExtra("ai_history_id", aiHistoryId);
        return intent;
    }

    /**
     * Builds the Intent for the path that loads from history. It carries only history_id, so
     * message, artType and aiHistoryId read back as null.
     */
    public static Intent createHistoryIntent(Context context, String historyId) {
        Intent intent = new Intent(context, ArtificialResultActivity.class);
        intent.putExtra("history_id", historyId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_artificial_result;
    }

    @Override
    protected void initViews() {
        // artType is filled in initBeforeViews. If it is null or any other value, the title is the
        // recheck one.
        if ("art_check".equals(artType)) {
            titleView.setTitle(R.string.art_check_result);
        } else {
            titleView.setTitle(R.string.art_recheck_result);
        }
        titleView.setListener(this);
    }

    @Override
    protected void initBeforeViews() {
        super.initBeforeViews();
        if (getIntent() != null) {
            // The cast is unchecked: getSerializableExtra returns a Serializable, and the generic
            // type is not verified at runtime.
            resultData = (ResultData<CheckInfoData>) getIntent().getSerializableExtra("check_info_data");
            if (null != resultData) {
                checkInfo = resultData.getData();
            }
            historyId = getIntent().getStringExtra("history_id");
            message = getIntent().getStringExtra(MSG_KEY);
            artType = getIntent().getStringExtra("art_type");
            aiHistoryId = getIntent().getStringExtra("ai_history_id");
        }
    }

    @Override
    protected void initData() {
        if (null != checkInfo) {
            LogUtil.error("info data: " + new Gson().toJson(checkInfo));
            // A result type of "0" leads to the real screen and "1" to the fake screen. Any other
            // value falls through to checks on the response code.
            if ("0".equals(checkInfo.getResultType())) {
                showRealResult();
            } else if ("1".equals(checkInfo.getResultType())) {
                showFakeResult();
            } else {
                // resultData cannot be null here because checkInfo came from it.
                if ("4008".equals(resultData.getCode())) {
                    scrollView.setVisibility(View.GONE);
                    recheckLl.setVisibility(View.VISIBLE);
                    // The only place this label is set, and always with checkInfo non-null.
                    // onClick's matching branch relies on that to read the barcode.
                    shareReportTv.setText("高清拍照");
                } else if ("4005".equals(resultData.getCode())) {
                    scrollView.setVisibility(View.GONE);
                    undefinedLl.setVisibility(View.VISIBLE);
                    // Both the button and its container are hidden, so this screen offers no click
                    // action.
                    shareReportTv.setVisibility(View.GONE);
                    shareLl.setVisibility(View.GONE);
                } else {
                    showRetakeResult();
                }
            }
        } else if (!TextUtils.isEmpty(historyId)) {
            // No result passed in: load it from the history record
            showProgressDialog();
            // The request runs on the io scheduler and the result is handled on the main thread.
            // It has to be, because the callbacks change views.
            CheckInfoBean bean = new CheckInfoBean(historyId);
            setSubscription(ApiManager.getInstance().getApiService().getCheckInfo(bean).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResultData<CheckInfoData>>() {
                @Override
                public void call(ResultData<CheckInfoData> result) {
                    dismissProgressDialog();
                    // An empty response or missing data shows the retake screen rather than
                    // leaving the default layout.
                    if (null != result && result.getData() != null) {
                        checkInfo = result.getData();
                        // For the loaded record the choice uses getIsReal, whereas the Intent path
                        // uses getResultType. The screen-to-value mapping is the same: "0" real,
                        // "1" fake, anything else retake.
                        if ("0".equals(checkInfo.getIsReal())) {
                            showRealResult();
                        } else if ("1".equals(checkInfo.getIsReal())) {
                            showFakeResult();
                        } else {
                            showRetakeResult();
                        }
                    } else {
                        showRetakeResult();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On failure only a toast appears; no result screen is chosen, so the layout
                    // keeps its initial state.
                    dismissProgressDialog();
                    ToastUtils.showErrorToast(ArtificialResultActivity.this);
                }
            }));
        } else {
            LogUtil.error("info data == null");
            // Reached when neither a result nor a history id came in, for example a createIntent
            // call whose data was null.
            showRetakeResult();
        }
    }

    /**
     * Retake screen. It uses zero padding and the passed message, or a default prompt when the
     * message is empty. The button gets the retake label, which onClick maps to the camera, or to the
     * scanner when there is no record.
     */
    private void showRetakeResult() {
        // Unlike the real and fake screens, which add a 21dp top padding, this screen clears the
        // padding so the message sits at the top.
        resultInfoTv.setPadding(0, 0, 0, 0);
        if (!TextUtils.isEmpty(message)) {
            resultInfoTv.setText(message);
        } else {
            resultInfoTv.setText("您拍照上传的二维码与扫描的二维码不一致，\n请重新拍照上传。");
        }
        ImageLoader.loadDrawable(this, R.drawable.icon_resan, resultIv);
        resultTv.setText(getResources().getString(R.string.re_take_photo));
        resultTv.setTextColor(getResources().getColor(R.color.resan));
        subtitleIv.setImageResource(R.drawable.icon_remind);
        subtitleTv.setText(R.string.remind);
        productInfoLl.setVisibility(View.GONE);
        fakeInfoLl.setVisibility(View.VISIBLE);
        fakeInfoTv.setText("请将镜头置于二维码前8～15cm（约一手札高）的位置，对好焦距，扫描二维码，等待鉴定结果（请注意调整拍摄角度，避免二维码反光）。");
        // Setting the re_take_photo label routes the button to the camera or scanner branch of
        // onClick.
        shareReportTv.setText(getResources().getString(R.string.re_take_photo));
    }

    private void showFakeResult() {
        Spannable resultSpan = new SpannableString("此号码产品经系统分析属于假冒产品，请谨慎购买！");
        String compare = "此号码产品经系统分析属于假冒产品，请谨慎购买！";
        // The color span covers exactly the four characters of the matched word. That word starts
        // at index 12, so the span runs from 12 to 16 and leaves the rest in the default color.
        resultSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.maybe_fake_pro)),
                compare.indexOf("假冒产品"), compare.indexOf("假冒产品") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultInfoTv.setPadding(0, DensityUtil.dp2px(this, 21.0F), 0, 0);
        resultInfoTv.setText(resultSpan);
        ImageLoader.loadDrawable(this, R.drawable.check_fake, resultIv);
        resultTv.setText(getResources().getString(R.string.fake_pro));
        resultTv.setTextColor(getResources().getColor(R.color.maybe_fake_pro));
        subtitleIv.setImageResource(R.drawable.icon_remind);
        subtitleTv.setText(R.string.remind);
        productInfoLl.setVisibility(View.GONE);
        fakeInfoLl.setVisibility(View.VISIBLE);
        Spannable fakeSpan = new SpannableString("您可在本平台或拨打12315电话或当地工商部门进行举报！");
        String fakeCompare = "您可在本平台或拨打12315电话或当地工商部门进行举报！";
        // The span length of 5 matches the length of the searched digits, so only that number is
        // colored.
        fakeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.maybe_fake_pro)), fakeCompare.indexOf("12315"), fakeCompare.indexOf("12315") + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fakeInfoTv.setText(fakeSpan);
        shareReportTv.setText(getResources().getString(R.string.wanna_report));
    }

    private void showRealResult() {
        Spannable spannable = new SpannableString("此号码产品经系统分析属于真品，请放心购买！");
        String result = "此号码产品经系统分析属于真品，请放心购买！";
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.artificial_real)),
                result.indexOf("真品"), result.indexOf("真品") + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultInfoTv.setPadding(0, DensityUtil.dp2px(this, 21.0F), 0, 0);
        resultInfoTv.setText(spannable);
        ImageLoader.loadDrawable(this, R.drawable.check_real, resultIv);
        resultTv.setText(getResources().getString(R.string.real_product));
        resultTv.setTextColor(getResources().getColor(R.color.real_product));
        subtitleIv.setImageResource(R.drawable.product_info);
        subtitleTv.setText(R.string.product_info);
        productInfoLl.setVisibility(View.VISIBLE);
        fakeInfoLl.setVisibility(View.GONE);
        // The bold lengths match the label lengths: six characters for the first label and five
        // for the other two. The colon is included, so only the label is bold and the value stays
        // plain.
        applyBoldPrefix(goodsCodeTv, "二维码信息：" + checkInfo.getProductCode(), 6);
        applyBoldPrefix(goodsNameTv, "商品名称：" + checkInfo.getProductName(), 5);
        applyBoldPrefix(companyNameTv, "生产企业：" + checkInfo.getCompanyName(), 5);
        // The wanna_share label is set only here, which is why the share branch in onClick can
        // rely on checkInfo being non-null.
        shareReportTv.setText(getResources().getString(R.string.wanna_share));
    }

    @OnClick({R.id.share_report_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_report_tv:
                // The button is routed by its current text, not by a stored state. Any new label
                // set in a show method needs a matching branch here, or taps do nothing.
                if (shareReportTv.getText().toString().equals(getResources().getString(R.string.wanna_share))) {
                    startActivity(ShareActivity.newIntent(this, checkInfo, checkInfo.getIsReal()));
                } else if (shareReportTv.getText().toString().equals(getResources().getString(R.string.wanna_report))) {
                    startActivity(ReportInfoActivity.newIntent(this));
                } else if (shareReportTv.getText().toString().equals(getResources().getString(R.string.re_take_photo))) {
                    // Without a record there is no code to photograph, so the scanner opens instead.
                    startActivity(null != checkInfo ? CameraActivity.getStartIntent(this, checkInfo.getBarcode(), false, artType, aiHistoryId)
                            : BarcodeScanActivity.createIntent(this));
                    finish();
                } else if(shareReportTv.getText().toString().equals("高清拍照")){
                    startActivity(CameraActivity.getStartIntent(this, checkInfo.getBarcode(), false, artType, aiHistoryId));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    // Shows the text with its first boldLength characters in bold
    private void applyBoldPrefix(TextView tv, String content, int boldLength) {
        Spannable spannable = new SpannableString(content);
        // setSpan throws IndexOutOfBoundsException if boldLength exceeds the content length. The
        // callers avoid that because each content string starts with a label of at least that
        // length.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, boldLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannable);
    }

    /**
     * The title bar's right action is deliberately ignored here.
     */
    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }
}
