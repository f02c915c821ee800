/*
 * Shows the outcome of a product check and handles the actions that follow it. The intent carries
 * one of four inputs: product info plus a QR code to upload, product info plus a result already
 * fetched, a stored CheckInfoData, or a history id to fetch. initBeforeViews copies the extras
 * into fields, and initViews sets the title and product labels. initData then picks a branch by
 * which fields are present, and either renders at once or calls the API and renders the reply on
 * the main thread. The text last written to shareReportTv decides what a tap on it does, and
 * clickLocked blocks repeat taps until the screen resumes or a policy dialog closes.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.alletec.scan.R;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.bean.CheckInfoBean;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.config.ScanConfig;
import com.alletec.scan.data.CheckInfoData;
import com.alletec.scan.data.CheckInfoOneData;
import com.alletec.scan.data.CheckInfoTwoData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.util.BitmapUtils;
import com.alletec.scan.util.DialogUtils;
import com.alletec.scan.util.ImageLoader;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.util.LoginManager;
import com.alletec.scan.util.SoundManager;
import com.alletec.scan.util.ToastUtils;
import com.alletec.scan.widget.BlueCommentTitleView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own title-bar listener, so the back button closes the screen and the right button
 * replays the result beep.
 */
public class QueryResultActivity2 extends BaseFragmentActivity implements BlueCommentTitleView.OnTitleClickListener {
    @BindView(R.id.title_view)
    BlueCommentTitleView titleView;
    @BindView(R.id.product_ll)
    LinearLayout productLl;
    /**
     * This is the alternate panel for a real result. Every branch that makes it visible also hides
     * resultLl, so only one of the two panels shows at a time.
     */
    @BindView(R.id.ynby_ll)
    LinearLayout ynbyLl;
    @BindView(R.id.product_detail_ll)
    LinearLayout productDetailLl;
    @BindView(R.id.goods_code_tv)
    TextView goodsCodeTv;
    @BindView(R.id.goods_name_tv)
    TextView goodsNameTv;
    @BindView(R.id.company_name_tv)
    TextView companyNameTv;
    @BindView(R.id.first_time_tv)
    TextView firstTimeTv;
    @BindView(R.id.query_times_tv)
    TextView queryTimesTv;
    @BindView(R.id.query_times_ynby_tv)
    TextView queryTimesYnbyTv;
    @BindView(R.id.result_iv)
    ImageView resultIv;
    @BindView(R.id.result_tv)
    TextView resultTv;
    @BindView(R.id.result_info_tv)
    TextView resultInfoTv;
    @BindView(R.id.fake_info_iv)
    ImageView fakeInfoIv;
    /**
     * Shown for fake results from the history and stored paths. Hidden when a real result uses the
     * alternate panel.
     */
    @BindView(R.id.dialog_ll)
    LinearLayout dialogLl;
    @BindView(R.id.result_ll)
    LinearLayout resultLl;
    @BindView(R.id.result_ynby_iv)
    ImageView resultYnbyIv;
    @BindView(R.id.result_ynby_tv)
    TextView resultYnbyTv;
    @BindView(R.id.insurance_ll)
    LinearLayout insuranceLl;
    /**
     * Its text also serves as the action selector in onClick. The strings written here in initData
     * must stay in step with the comparisons made there.
     */
    @BindView(R.id.share_report_tv)
    TextView shareReportTv;
    @BindView(R.id.take_photo_again_tv)
    TextView takePhotoTv;
    @BindView(R.id.cut_off_rule_view)
    View cutOffRuleView;
    @BindView(R.id.default_ppk_iv)
    ImageView defaultPpkIv;
    @BindView(R.id.policy_view)
    View policyView;

    /**
     * These extra keys are shared by createIntent and initBeforeViews, so each key value is
     * defined in one place. The art type extra is the exception: both sides spell it as the
     * literal "art_type".
     */
    public static final String QR_CODE_URL_KEY = "or_code_url";
    public static final String INFO_ONE_DATA_KEY = "info_one_data";
    public static final String HISTORY_ID_KEY = "history_id";
    public static final String INFO_TWO_DATA_KEY = "info_two_data";
    public static final String MODEL_TYPE_KEY = "model_type";
    public static final String CHECK_INFO_DATA_KEY = "check_info_data";
    private static final String IS_ART_KEY = "is_art";
    /**
     * These defaults are overwritten in initBeforeViews by getStringExtra, which returns null for
     * an absent extra. Later code therefore checks them with TextUtils.isEmpty or with
     * constant-first equals.
     */
    private String historyId = "";
    private String qrCodeUrl = "";
    private CheckInfoOneData infoOneData;
    private CheckInfoTwoData infoTwoData;
    private String modelType = "";
    private CheckInfoData checkInfoData;
    /**
     * Set only when the history fetch succeeds. Once it is set, initData skips the fetch, and
     * onClick and onRightClick read their data from it.
     */
    private CheckInfoData historyCheckInfoData;
    /**
     * isArt and artType only choose the title in initViews.
     */
    private boolean isArt = false;
    private String artType = "";
    /**
     * Set by each tap handled in onClick, and cleared in onResume or when a policy dialog is
     * dismissed or cancelled. While it is set, further taps are ignored.
     */
    private boolean clickLocked = false;

    /**
     * Entry point for a fresh scan. With no infoTwoData, initData uploads the captured image
     * together with this product data and QR code.
     */
    public static Intent createIntent(Context context, CheckInfoOneData infoOneData, String qrCode) {
        Intent intent = new Intent(context, QueryResultActivity2.class);
        intent.putExtra(INFO_ONE_DATA_KEY, infoOneData);
        intent.putExtra(QR_CODE_URL_KEY, qrCode);
        return intent;
    }

    /**
     * Entry point for a stored result. initData renders it without a network call, and artType
     * also picks the title.
     */
    public static Intent createIntent(Context context, CheckInfoData checkInfoData, String artType) {
        Intent intent = new Intent(context, QueryResultActivity2.class);
        intent.putExtra(CHECK_INFO_DATA_KEY, checkInfoData);
        intent.putExtra("art_type", artType);
        return intent;
    }

    /**
     * Entry point for a history record, which initData fetches by id. A modelType of "ynby_001"
     * switches a real result to the alternate panel, and isArt only matters when no art type extra
     * is present.
     */
    public static Intent createIntent(Context context, String historyId, String modelType, boolean isArt) {
        Intent intent = new Intent(context, QueryResultActivity2.class);
        intent.putExtra(HISTORY_ID_KEY, historyId);
        intent.putExtra(IS_ART_KEY, isArt);
        intent.putExtra(MODEL_TYPE_KEY, modelType);
        return intent;
    }

    /**
     * Entry point with the check result already in hand. initData renders infoTwoData without a
     * network call, while infoOneData still feeds the product labels and any share data built in
     * onClick.
     */
    public static Intent createIntent(Context context, CheckInfoOneData oneData, CheckInfoTwoData infoTwoData, String qrCode) {
        Intent intent = new Intent(context, QueryResultActivity2.class);
        intent.putExtra(INFO_ONE_DATA_KEY, oneData);
        intent.putExtra(INFO_TWO_DATA_KEY, infoTwoData);
        intent.putExtra(QR_CODE_URL_KEY, qrCode);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_query_result_2;
    }

    /**
     * Extras that were not supplied come back as null, or false for isArt. The null checks in
     * initViews, initData and onClick use this to tell which createIntent overload was used.
     */
    @Override
    protected void initBeforeViews() {
        if (getIntent() != null) {
            qrCodeUrl = getIntent().getStringExtra(QR_CODE_URL_KEY);
            infoOneData = (CheckInfoOneData) getIntent().getSerializableExtra(INFO_ONE_DATA_KEY);
            historyId = getIntent().getStringExtra(HISTORY_ID_KEY);
            infoTwoData = (CheckInfoTwoData) getIntent().getSerializableExtra(INFO_TWO_DATA_KEY);
            modelType = getIntent().getStringExtra(MODEL_TYPE_KEY);
            checkInfoData = (CheckInfoData) getIntent().getSerializableExtra(CHECK_INFO_DATA_KEY);
            isArt = getIntent().getBooleanExtra(IS_ART_KEY, false);
            artType = getIntent().getStringExtra("art_type");
        }
    }

    /**
     * A non-empty artType takes priority over isArt. Examples: artType "art_check" gives
     * art_check_result, and any other non-empty artType gives art_recheck_result. With no artType,
     * isArt true gives art_recheck_result and false gives check_result.
     */
    @Override
    protected void initViews() {
        if (!TextUtils.isEmpty(artType)) {
            if ("art_check".equals(artType)) {
                titleView.setTitle(R.string.art_check_result);
            } else {
                titleView.setTitle(R.string.art_recheck_result);
            }
        } else {
            if (isArt) {
                titleView.setTitle(R.string.art_recheck_result);
            } else {
                titleView.setTitle(R.string.check_result);
            }
        }

        // The right button's tap goes to onRightClick through the listener set below.
        titleView.setRightBtn(R.drawable.share_mc);
        titleView.setListener(this);

        // Product labels come from infoOneData first, otherwise from checkInfoData. On the history
        // path both are null, so the labels are filled later, when the fetch returns.
        if (infoOneData != null) {
            setStyledText(goodsCodeTv, "产品代码：" + infoOneData.getProductCode());
            setStyledText(goodsNameTv, "产品名称：" + infoOneData.getProductName());
            setStyledText(companyNameTv, "公司名称：" + infoOneData.getCompanyName());
        } else {
            if (checkInfoData != null) {
                setStyledText(goodsCodeTv, "产品代码：" + checkInfoData.getProductCode());
                setStyledText(goodsNameTv, "产品名称：" + checkInfoData.getProductName());
                setStyledText(companyNameTv, "公司名称：" + checkInfoData.getCompanyName());
            }
        }
    }

    // Bolds the five-character label at the start of the text.
    private void setStyledText(TextView textView, String text) {
        // The bold span covers indices 0 to 5. For "产品代码：" plus a code, the four label characters
        // and the colon are bold and the value stays regular. setSpan throws if the text is
        // shorter than five characters, and every caller here passes a five-character label first.
        SpannableString spannableString = new SpannableString(text);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Branches in priority order: a supplied infoTwoData is rendered as is; otherwise infoOneData
     * triggers an image upload; otherwise a history id with no loaded record triggers a fetch;
     * otherwise checkInfoData is rendered locally. If none of these apply, the layout keeps its
     * initial state.
     */
    @Override
    protected void initData() {
        // Called unconditionally before any rendering, so LoginManager.checkResultListener must be
        // set before this screen opens.
        LoginManager.checkResultListener.onCheckResult();

        // The result is already known here, so everything is rendered from infoTwoData with no
        // network call.
        if (infoTwoData != null) {
            // The first query time appears only when the scan count is exactly the string "1". A
            // count of "2" or a missing first-scan time leaves the view as laid out.
            if ("1".equals(infoTwoData.getScanCount()) && !TextUtils.isEmpty(infoTwoData.getFirstScanTime())) {
                firstTimeTv.setText("首次查询时间：" + infoTwoData.getFirstScanTime());
                firstTimeTv.setVisibility(View.VISIBLE);
            }

            // In this branch, result type "0" always uses the alternate panel. The share button
            // gets the literal claim text, which onClick maps to the policy claim flow.
            if ("0".equals(infoTwoData.getResultType())) {
                ImageLoader.loadDrawable(this, R.drawable.check_real, resultYnbyIv);
                dialogLl.setVisibility(View.GONE);
                insuranceLl.setVisibility(View.VISIBLE);
                shareReportTv.setVisibility(View.VISIBLE);
                shareReportTv.setText("领取保单");
                cutOffRuleView.setVisibility(View.VISIBLE);
                takePhotoTv.setVisibility(View.VISIBLE);
                takePhotoTv.setText(R.string.scan_continue);
                defaultPpkIv.setVisibility(View.GONE);

                resultLl.setVisibility(View.GONE);
                ynbyLl.setVisibility(View.VISIBLE);
                resultYnbyTv.setText(R.string.real_product);
                resultYnbyTv.setTextColor(getResources().getColor(R.color.real_product));
                queryTimesYnbyTv.setText("查询次数：" + infoTwoData.getScanCount());
            } else if ("1".equals(infoTwoData.getResultType())) {
                ImageLoader.loadDrawable(this, R.drawable.check_fake, resultIv);
                shareReportTv.setVisibility(View.VISIBLE);
                shareReportTv.setText(R.string.wanna_report);
                cutOffRuleView.setVisibility(View.VISIBLE);
                takePhotoTv.setVisibility(View.VISIBLE);
                takePhotoTv.setText(R.string.scan_continue);
                defaultPpkIv.setVisibility(View.GONE);

                resultLl.setVisibility(View.VISIBLE);
                resultTv.setText(R.string.fake_product);
                resultTv.setTextColor(getResources().getColor(R.color.maybe_fake_pro));
                queryTimesTv.setText("查询次数：" + infoTwoData.getScanCount());
            } else {
                ImageLoader.loadDrawable(this, R.drawable.check_failed, resultIv);
                takePhotoTv.setVisibility(View.VISIBLE);
                takePhotoTv.setText(R.string.scan_again);
                defaultPpkIv.setVisibility(View.GONE);

                resultLl.setVisibility(View.VISIBLE);
                resultTv.setText(R.string.difficult_inspect);
                resultTv.setTextColor(getResources().getColor(R.color.query_failed));
                queryTimesTv.setVisibility(View.GONE);
            }
        } else {
            // No result yet, so the captured image is uploaded and the view is filled from the
            // reply.
            if (infoOneData != null) {
                LogUtil.error("data: " + new Gson().toJson(infoOneData));
                // Parts are passed by position, so their order must match the API method's
                // parameters: platform; version; device id; brand and model joined by an
                // underscore (for example "Acme" and "X1" give "Acme_X1"); token (empty when
                // logged out); QR code; JPEG of AppConfig.scanBitmap; the literal "bStream";
                // product id; and "open" or "close" from ScanConfig.isOpenVague().
                // AppConfig.scanBitmap must still be set here, because onDestroy clears it.
                ApiManager.getInstance().getApiService().uploadCheckImage(
                        RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.platform),
                        RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.versionName),
                        RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.deviceId),
                        RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.deviceBrand + "_" + AppConfig.deviceModel),
                        RequestBody.create(MediaType.parse("multipart/form-data"), LoginManager.isLoggedIn() ?
                                LoginManager.getLoginData().getToken() : ""),
                        RequestBody.create(MediaType.parse("multipart/form-data"), qrCodeUrl),
                        RequestBody.create(MediaType.parse("multipart/form-data"), BitmapUtils.toJpegBytes(AppConfig.scanBitmap)),
                        RequestBody.create(MediaType.parse("multipart/form-data"), "bStream"),
                        RequestBody.create(MediaType.parse("multipart/form-data"), infoOneData.getProductId()),
                        RequestBody.create(MediaType.parse("multipart/form-data"),
                                ScanConfig.isOpenVague() ? "open" : "close")
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResultData<CheckInfoTwoData>>() {
                            // observeOn(mainThread) runs this callback on the UI thread, so views
                            // can be changed directly.
                            @Override
                            public void call(ResultData<CheckInfoTwoData> resultData) {
                                // The reply is dropped if the activity is finishing, so the views
                                // of a closing screen are not updated.
                                if (isFinishing()) {
                                    return;
                                }

                                LogUtil.error("data: " + new Gson().toJson(resultData));

                                // A reply counts as success only when its code is the string "0".
                                // Any other code, or a null reply, falls to the failed state
                                // below.
                                if (resultData != null && "0".equals(resultData.getCode())) {
                                    // The reply is kept because a later share tap can build a
                                    // CheckInfoData from infoOneData and this infoTwoData.
                                    infoTwoData = resultData.getData();

                                    if ("1".equals(infoTwoData.getScanCount()) && !TextUtils.isEmpty(infoTwoData.getFirstScanTime())) {
                                        firstTimeTv.setText("首次查询时间：" + infoTwoData.getFirstScanTime());
                                        firstTimeTv.setVisibility(View.VISIBLE);
                                    }

                                    // Unlike the pre-supplied branch, a real result here uses the
                                    // standard resultLl panel, not the alternate one.
                                    if ("0".equals(infoTwoData.getResultType())) {
                                        ImageLoader.loadDrawable(QueryResultActivity2.this, R.drawable.check_real, resultIv);
                                        shareReportTv.setVisibility(View.VISIBLE);
                                        shareReportTv.setText("领取保单");
                                        cutOffRuleView.setVisibility(View.VISIBLE);
                                        takePhotoTv.setVisibility(View.VISIBLE);
                                        takePhotoTv.setText(R.string.scan_continue);
                                        defaultPpkIv.setVisibility(View.GONE);

                                        resultLl.setVisibility(View.VISIBLE);
                                        resultTv.setText(R.string.real_product);

                                        resultTv.setTextColor(getResources().getColor(R.color.real_product));
                                        queryTimesTv.setText("查询次数：" + infoTwoData.getScanCount());
                                    } else if ("1".equals(infoTwoData.getResultType())) {
                                        ImageLoader.loadDrawable(QueryResultActivity2.this, R.drawable.check_fake, resultIv);
                                        shareReportTv.setVisibility(View.VISIBLE);
                                        shareReportTv.setText(R.string.wanna_report);
                                        cutOffRuleView.setVisibility(View.VISIBLE);
                                        takePhotoTv.setVisibility(View.VISIBLE);
                                        takePhotoTv.setText(R.string.scan_continue);
                                        defaultPpkIv.setVisibility(View.GONE);

                                        resultLl.setVisibility(View.VISIBLE);
                                        resultTv.setText(R.string.fake_product);
                                        resultTv.setTextColor(getResources().getColor(R.color.maybe_fake_pro));
                                        queryTimesTv.setText("查询次数：" + infoTwoData.getScanCount());
                                    } else {
                                        ImageLoader.loadDrawable(QueryResultActivity2.this, R.drawable.check_failed, resultIv);
                                        takePhotoTv.setVisibility(View.VISIBLE);
                                        takePhotoTv.setText(R.string.scan_again);
                                        defaultPpkIv.setVisibility(View.GONE);

                                        resultLl.setVisibility(View.VISIBLE);
                                        resultTv.setText(R.string.difficult_inspect);
                                        resultTv.setTextColor(getResources().getColor(R.color.query_failed));
                                        queryTimesTv.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Shows the failed state, then toasts the server message if
                                    // there is one, or the internet error text otherwise.
                                    ImageLoader.loadDrawable(QueryResultActivity2.this, R.drawable.check_failed, resultIv);
                                    takePhotoTv.setVisibility(View.VISIBLE);
                                    takePhotoTv.setText(R.string.scan_again);
                                    defaultPpkIv.setVisibility(View.GONE);

                                    resultLl.setVisibility(View.VISIBLE);
                                    resultTv.setText(R.string.difficult_inspect);
                                    resultTv.setTextColor(getResources().getColor(R.color.query_failed));
                                    queryTimesTv.setVisibility(View.GONE);
                                    if (resultData != null && !TextUtils.isEmpty(resultData.getMessage())) {
                                        ToastUtils.show(QueryResultActivity2.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.show(QueryResultActivity2.this, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT);
                                    }

                                }
                            }
                        }, new Action1<Throwable>() {
                            // Called for network or parsing errors. It applies the same failed
                            // state as a bad reply, but always shows the internet error toast.
                            @Override
                            public void call(Throwable throwable) {
                                if (isFinishing()) {
                                    return;
                                }

                                LogUtil.error("throwable: " + throwable.getMessage());
                                ImageLoader.loadDrawable(QueryResultActivity2.this, R.drawable.check_failed, resultIv);
                                takePhotoTv.setVisibility(View.VISIBLE);
                                takePhotoTv.setText(R.string.scan_again);
                                defaultPpkIv.setVisibility(View.GONE);

                                resultLl.setVisibility(View.VISIBLE);
                                resultTv.setText(R.string.difficult_inspect);
                                resultTv.setTextColor(getResources().getColor(R.color.query_failed));
                                queryTimesTv.setVisibility(View.GONE);
                                ToastUtils.show(QueryResultActivity2.this, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT);
                            }
                        });
            } else {
                // The fetch runs only when no record is loaded yet and a history id was given, so
                // an initData call after a successful fetch does not request again. With an empty
                // id, control falls through to checkInfoData.
                if (historyCheckInfoData == null
                        && !TextUtils.isEmpty(historyId)) {
                    showProgressDialog();
                    CheckInfoBean checkInfoBean = new CheckInfoBean(historyId);
                    ApiManager.getInstance().getApiService()
                            .getCheckInfo(checkInfoBean)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ResultData<CheckInfoData>>() {
                                @Override
                                public void call(ResultData<CheckInfoData> resultData) {
                                    // The progress dialog is dismissed first, in both callbacks,
                                    // so it closes whatever the reply holds.
                                    dismissProgressDialog();
                                    // Requires code "0" and non-null data. Any other reply only
                                    // shows a toast and leaves the views as laid out.
                                    if (resultData != null
                                            && "0".equals(resultData.getCode())
                                            && resultData.getData() != null) {
                                        historyCheckInfoData = resultData.getData();
                                        if ("1".equals(historyCheckInfoData.getScanCount()) && !TextUtils.isEmpty(historyCheckInfoData.getFirstScanTime())) {
                                            firstTimeTv.setText("首次查询时间：" + historyCheckInfoData.getFirstScanTime());
                                            firstTimeTv.setVisibility(View.VISIBLE);
                                        }

                                        // The labels are set here because initViews had no product
                                        // data to show on the history path.
                                        setStyledText(goodsCodeTv, "产品代码：" + historyCheckInfoData.getProductCode());
                                        setStyledText(goodsNameTv, "产品名称：" + historyCheckInfoData.getProductName());
                                        setStyledText(companyNameTv, "公司名称：" + historyCheckInfoData.getCompanyName());

                                        // Only isReal "0" counts as real. Every other value shows
                                        // the fake image, so this path has two outcomes, not the
                                        // three-way split of the other paths.
                                        ImageLoader.loadDrawable(QueryResultActivity2.this, (historyCheckInfoData.getIsReal().equals("0")) ? R.drawable.check_real : R.drawable.check_fake, resultIv);

                                        if (historyCheckInfoData.getIsReal().equals("0")) {
                                            // Any sound still playing is stopped before the beep,
                                            // so the new beep starts from the beginning instead of
                                            // overlapping.
                                            if (SoundManager.getInstance().getMediaPlayer() != null && SoundManager.getInstance().getMediaPlayer().isPlaying()) {
                                                SoundManager.getInstance().stop();
                                            }
                                            SoundManager.getInstance().play(QueryResultActivity2.this, R.raw.beep);

                                            resultTv.setText(R.string.real_product);
                                            resultTv.setTextColor(getResources().getColor(R.color.real_product));
                                            policyView.setVisibility(View.VISIBLE);
                                            resultInfoTv.setText("您所查验的二维码，锯齿与档案相符，鉴别结论为：");

                                            resultInfoTv.setVisibility(View.VISIBLE);
                                            shareReportTv.setVisibility(View.VISIBLE);
                                            shareReportTv.setText("领取保单");
                                            defaultPpkIv.setVisibility(View.GONE);
                                            resultLl.setVisibility(View.VISIBLE);

                                            queryTimesTv.setText("查询次数：" + historyCheckInfoData.getScanCount());

                                            // The modelType value comes from the intent. For
                                            // "ynby_001", this block overrides the standard real
                                            // layout: it hides resultLl and the policy text, shows
                                            // the alternate panel, and sets the share text to
                                            // take_to_share, so a tap opens ShareActivity instead
                                            // of the claim flow.
                                            if ("ynby_001".equals(modelType)) {
                                                ImageLoader.loadDrawable(QueryResultActivity2.this, R.drawable.check_real, resultYnbyIv);
                                                dialogLl.setVisibility(View.GONE);
                                                insuranceLl.setVisibility(View.VISIBLE);
                                                shareReportTv.setVisibility(View.VISIBLE);
                                                shareReportTv.setText(R.string.take_to_share);
                                                policyView.setVisibility(View.GONE);
                                                resultInfoTv.setVisibility(View.GONE);
                                                defaultPpkIv.setVisibility(View.GONE);
                                                resultLl.setVisibility(View.GONE);

                                                ynbyLl.setVisibility(View.VISIBLE);
                                                resultYnbyTv.setText(R.string.real_product);
                                                resultYnbyTv.setTextColor(getResources().getColor(R.color.real_product));
                                                queryTimesYnbyTv.setText("查询次数：" + historyCheckInfoData.getScanCount());
                                            }
                                        } else {
                                            if (SoundManager.getInstance().getMediaPlayer() != null && SoundManager.getInstance().getMediaPlayer().isPlaying()) {
                                                SoundManager.getInstance().stop();
                                            }
                                            SoundManager.getInstance().play(QueryResultActivity2.this, R.raw.beep);

                                            resultTv.setText(R.string.fake_product);
                                            resultTv.setTextColor(getResources().getColor(R.color.maybe_fake_pro));
                                            resultInfoTv.setText("您所查验的二维码，锯齿与档案不符，鉴别结论为：");

                                            resultInfoTv.setVisibility(View.VISIBLE);
                                            shareReportTv.setVisibility(View.VISIBLE);
                                            shareReportTv.setText(R.string.wanna_report);
                                            //fake
                                            fakeInfoIv.setVisibility(View.VISIBLE);
                                            productDetailLl.setVisibility(View.GONE);
                                            productLl.setVisibility(View.GONE);
                                            dialogLl.setVisibility(View.VISIBLE);
                                            defaultPpkIv.setVisibility(View.GONE);

                                            resultLl.setVisibility(View.VISIBLE);

                                            queryTimesTv.setText("查询次数：" + historyCheckInfoData.getScanCount());
                                        }
                                    } else {
                                        // On a bad reply, the server message is shown if present.
                                        // Otherwise ToastUtils.showError gives its generic error.
                                        if (resultData != null && !TextUtils.isEmpty(resultData.getMessage())) {
                                            ToastUtils.show(QueryResultActivity2.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtils.showError(QueryResultActivity2.this);
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                // On a request failure, the progress dialog is closed before the
                                // error toast.
                                @Override
                                public void call(Throwable throwable) {
                                    LogUtil.error("throwable: " + throwable.getMessage());
                                    dismissProgressDialog();
                                    ToastUtils.showError(QueryResultActivity2.this);
                                }
                            });
                } else if (checkInfoData != null) {
                    if ("1".equals(checkInfoData.getScanCount()) && !TextUtils.isEmpty(checkInfoData.getFirstScanTime())) {
                        firstTimeTv.setText("首次查询时间：" + checkInfoData.getFirstScanTime());
                        firstTimeTv.setVisibility(View.VISIBLE);
                    }
                    // Result type "0" is real: it beeps, sets the literal claim text on the share
                    // button, and shows the policy view and result info.
                    if ("0".equals(checkInfoData.getResultType())) {
                        ImageLoader.loadDrawable(this, R.drawable.check_real, resultIv);
                        if (SoundManager.getInstance().getMediaPlayer() != null && SoundManager.getInstance().getMediaPlayer().isPlaying()) {
                            SoundManager.getInstance().stop();
                        }
                        SoundManager.getInstance().play(this, R.raw.beep);
                        shareReportTv.setVisibility(View.VISIBLE);
                        shareReportTv.setText("领取保单");
                        cutOffRuleView.setVisibility(View.VISIBLE);
                        takePhotoTv.setVisibility(View.VISIBLE);
                        takePhotoTv.setText(R.string.scan_continue);

                        policyView.setVisibility(View.VISIBLE);
                        resultInfoTv.setText("您所查验的二维码，锯齿与档案相符，鉴别结论为：");

                        resultInfoTv.setVisibility(View.VISIBLE);
                        defaultPpkIv.setVisibility(View.GONE);
                        resultLl.setVisibility(View.VISIBLE);
                        resultTv.setText(R.string.real_product);
                        resultTv.setTextColor(getResources().getColor(R.color.real_product));
                        queryTimesTv.setText("查询次数：" + checkInfoData.getScanCount());

                        // The same ynby_001 override as the history path. The share text becomes
                        // take_to_share, which onClick sends to ShareActivity with checkInfoData.
                        if ("ynby_001".equals(checkInfoData.getModel_type())) {
                            ImageLoader.loadDrawable(this, R.drawable.check_real, resultYnbyIv);
                            dialogLl.setVisibility(View.GONE);
                            insuranceLl.setVisibility(View.VISIBLE);
                            shareReportTv.setVisibility(View.VISIBLE);
                            shareReportTv.setText(R.string.take_to_share);
                            policyView.setVisibility(View.GONE);
                            resultInfoTv.setVisibility(View.GONE);
                            defaultPpkIv.setVisibility(View.GONE);
                            resultLl.setVisibility(View.GONE);

                            ynbyLl.setVisibility(View.VISIBLE);
                            resultYnbyTv.setText(R.string.real_product);
                            resultYnbyTv.setTextColor(getResources().getColor(R.color.real_product));
                            queryTimesYnbyTv.setText("查询次数：" + checkInfoData.getScanCount());
                        }
                    } else if ("1".equals(checkInfoData.getResultType())) {
                        ImageLoader.loadDrawable(this, R.drawable.check_fake, resultIv);
                        if (SoundManager.getInstance().getMediaPlayer() != null && SoundManager.getInstance().getMediaPlayer().isPlaying()) {
                            SoundManager.getInstance().stop();
                        }
                        SoundManager.getInstance().play(this, R.raw.beep);
                        shareReportTv.setVisibility(View.VISIBLE);
                        shareReportTv.setText(R.string.wanna_report);

                        //fake
                        fakeInfoIv.setVisibility(View.VISIBLE);
                        productDetailLl.setVisibility(View.GONE);
                        productLl.setVisibility(View.GONE);
                        dialogLl.setVisibility(View.VISIBLE);

                        cutOffRuleView.setVisibility(View.VISIBLE);
                        takePhotoTv.setVisibility(View.VISIBLE);
                        takePhotoTv.setText(R.string.scan_continue);
                        resultInfoTv.setText("您所查验的二维码，锯齿与档案不符，鉴别结论为：");

                        resultInfoTv.setVisibility(View.VISIBLE);
                        defaultPpkIv.setVisibility(View.GONE);
                        resultLl.setVisibility(View.VISIBLE);
                        resultTv.setText(R.string.fake_product);
                        resultTv.setTextColor(getResources().getColor(R.color.maybe_fake_pro));
                        queryTimesTv.setText("查询次数：" + checkInfoData.getScanCount());
                    } else {
                        ImageLoader.loadDrawable(this, R.drawable.check_failed, resultIv);
                        takePhotoTv.setVisibility(View.VISIBLE);
                        takePhotoTv.setText(R.string.scan_again);
                        defaultPpkIv.setVisibility(View.GONE);

                        resultLl.setVisibility(View.VISIBLE);
                        resultTv.setText(R.string.difficult_inspect);
                        resultTv.setTextColor(getResources().getColor(R.color.query_failed));
                        queryTimesTv.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Clears the tap lock when the user returns from any screen that onClick started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        clickLocked = false;
    }

    /**
     * Each handled case sets clickLocked before starting the next screen, so a double tap cannot
     * launch two activities.
     */
    @OnClick({R.id.share_report_tv, R.id.take_photo_again_tv, R.id.query_info_iv, R.id.scan_skill_iv})
    public void onClick(View view) {
        if (clickLocked) {
            return;
        }
        switch (view.getId()) {
            case R.id.share_report_tv:
                clickLocked = true;
                // The current button text picks the action. A ynby real result (take_to_share)
                // opens ShareActivity, a fake (wanna_report) opens ReportInfoActivity, and a plain
                // real result (the literal claim text) runs the policy claim flow.
                if (getString(R.string.take_to_share).equals(shareReportTv.getText().toString())) {
                    // Share data comes from checkInfoData first, then historyCheckInfoData, then a
                    // CheckInfoData built from infoOneData and infoTwoData.
                    if (checkInfoData != null) {
                        startActivity(ShareActivity.newIntent(this, checkInfoData, checkInfoData.getResultType()));
                    } else if (historyCheckInfoData != null) {
                        startActivity(ShareActivity.newIntent(this, historyCheckInfoData, historyCheckInfoData.getIsReal()));
                    } else {
                        if (infoOneData != null && infoTwoData != null) {
                            // Builds the share record from the two halves: the result type goes
                            // into isReal, and the product fields come from infoOneData.
                            CheckInfoData data = new CheckInfoData();
                            data.setIsReal(infoTwoData.getResultType());
                            data.setQrCodeLinkUrl(infoOneData.getQrCodeLinkUrl());
                            data.setProductUrl(infoOneData.getProductUrl());
                            data.setProductName(infoOneData.getProductName());
                            data.setProductSpec(infoOneData.getProductSpec());
                            data.setFirstScanTime(infoTwoData.getFirstScanTime());
                            data.setProductCode(infoOneData.getProductCode());
                            startActivity(ShareActivity.newIntent(this, data, data.getIsReal()));
                        }

                    }
                } else if (getString(R.string.wanna_report).equals(shareReportTv.getText().toString())) {
                    startActivity(ReportInfoActivity.newIntent(this));
                } else if ("领取保单".equals(shareReportTv.getText().toString())) {
                    // A stored result is claimed by its barcode. If LoginManager.claimedCodes
                    // already holds that barcode, the policy dialog opens; otherwise
                    // CameraActivity starts with the barcode and the history id.
                    if (checkInfoData != null && !TextUtils.isEmpty(checkInfoData.getBarcode())) {
                        if (LoginManager.claimedCodes.contains(checkInfoData.getBarcode())) {
                            // Only dismissing or cancelling the dialog clears the tap lock; the
                            // confirm and cancel-click handlers do nothing.
                            DialogUtils.showPolicyDialog(this, new DialogUtils.DialogListener() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancelClicked() {

                                }

                                @Override
                                public void onDismissed() {
                                    clickLocked = false;
                                    LogUtil.errorWithTag("query", "onDismiss");
                                }

                                @Override
                                public void onCancel() {
                                    clickLocked = false;
                                    LogUtil.errorWithTag("query", "onCancel");
                                }
                            }, true);
                        } else {
                            startActivity(CameraActivity.getStartIntent(this,
                                    checkInfoData.getBarcode(), true, "", checkInfoData.getHistory_id()));
                        }
                    } else if (historyCheckInfoData != null
                            && !TextUtils.isEmpty(historyCheckInfoData.getProductCode())) {
                            // A history record is claimed by its product code, not a barcode, in
                            // both the claimedCodes check and the CameraActivity call.
                            if (LoginManager.claimedCodes.contains(historyCheckInfoData.getProductCode())) {
                                DialogUtils.showPolicyDialog(this, new DialogUtils.DialogListener() {
                                    @Override
                                    public void onConfirm() {

                                    }

                                    @Override
                                    public void onCancelClicked() {

                                    }

                                    @Override
                                    public void onDismissed() {
                                        clickLocked = false;
                                        LogUtil.errorWithTag("query", "onDismiss");
                                    }

                                    @Override
                                    public void onCancel() {
                                        clickLocked = false;
                                        LogUtil.errorWithTag("query", "onCancel");
                                    }
                                }, true);
                            } else {
                                startActivity(CameraActivity.getStartIntent(this,
                                        historyCheckInfoData.getProductCode(), true, "", historyCheckInfoData.getHistory_id()));
                            }
                    } else {
                        // The last fallback starts CameraActivity with infoOneData's product code
                        // and an empty history id.
                        startActivity(CameraActivity.getStartIntent(this,
                                infoOneData.getProductCode(), true, "", ""));
                    }
                }
                break;
            // Opens the scanner and finishes this screen, so Back from the scanner does not return
            // to this result.
            case R.id.take_photo_again_tv:
                clickLocked = true;
                startActivity(BarcodeScanActivity.createIntent(this));
                finish();
                break;
            // Both info pages keep this screen underneath, and onResume releases the lock when the
            // user returns.
            case R.id.query_info_iv:
                clickLocked = true;
                startActivity(QueryInfoWhyActivity.newIntent(QueryResultActivity2.this, QueryInfoWhyActivity.VALUE_QUERY_INFO));
                break;
            case R.id.scan_skill_iv:
                clickLocked = true;
                startActivity(QueryInfoWhyActivity.newIntent(QueryResultActivity2.this, QueryInfoWhyActivity.VALUE_QUERY_WHY));
                break;
            default:
                break;
        }
    }

    /**
     * Clears the shared scan bitmap and releases the sound player. Any later upload needs a new
     * bitmap set in AppConfig.scanBitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfig.scanBitmap = null;
        SoundManager.getInstance().release();
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    /**
     * Replays the result beep after stopping any playback in progress. Both result types play the
     * same sound, so "0" and "1" behave alike, other values only stop playback, and with no loaded
     * data nothing happens.
     */
    @Override
    public void onRightClick(View view) {
        if (checkInfoData != null) {
            if (SoundManager.getInstance().getMediaPlayer() != null && SoundManager.getInstance().getMediaPlayer().isPlaying()) {
                SoundManager.getInstance().stop();
            }
            if ("0".equals(checkInfoData.getResultType())) {
                SoundManager.getInstance().play(this, R.raw.beep);
            } else if ("1".equals(checkInfoData.getResultType())) {
                SoundManager.getInstance().play(this, R.raw.beep);
            }
        } else if (this.historyCheckInfoData != null) {
            if (SoundManager.getInstance().getMediaPlayer() != null && SoundManager.getInstance().getMediaPlayer().isPlaying()) {
                SoundManager.getInstance().stop();
            }
            // historyCheckInfoData's isReal is compared here, while checkInfoData's result type is
            // compared in the branch above.
            if (this.historyCheckInfoData.getIsReal().equals("0")) {
                SoundManager.getInstance().play(this, R.raw.beep);
            } else if (this.historyCheckInfoData.getIsReal().equals("1")) {
                SoundManager.getInstance().play(this, R.raw.beep);
            }
        }
    }
}
