/*
 * Collects a shop report and uploads it as one multipart request: a shop name, a contact number,
 * free text and up to maxPhotoCount photos. Photos come from the camera or the gallery through an
 * action sheet. photoCallback and onActivityResult write them into imageList, which the horizontal
 * PhotoGridAdapter shows, and the grid replaces the up_pic_ll placeholder while any photo exists.
 * submitReport validates the fields and encodes each photo on a worker thread. It then posts back
 * to the main thread to start the request, which runs on the io scheduler and reports its result
 * on the main thread.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanbetec.galleryfinal.FunctionConfig;
import com.lanbetec.galleryfinal.GFConfig;
import com.lanbetec.galleryfinal.GalleryFinal;
import com.lanbetec.galleryfinal.PhotoPreviewActivity;
import com.lanbetec.galleryfinal.ThemeConfig;
import com.lanbetec.galleryfinal.model.PhotoInfo;
import com.google.gson.Gson;
import com.alletec.scan.R;
import com.alletec.scan.adapter.PhotoGridAdapter;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.gallery.GalleryImageLoader;
import com.alletec.scan.gallery.GalleryLifecycleListener;
import com.alletec.scan.util.BitmapUtils;
import com.alletec.scan.util.DensityUtil;
import com.alletec.scan.util.ListUtils;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.util.LoginManager;
import com.alletec.scan.util.StatusBarUtil;
import com.alletec.scan.util.ToastUtils;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.widget.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReportInfoActivity extends BaseFragmentActivity implements PhotoGridAdapter.OnPhotoActionListener {
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.up_pic_ll)
    LinearLayout upPicLl;
    @BindView(R.id.pic_list_rv)
    RecyclerView picListRv;
    @BindView(R.id.report_et)
    EditText reportEt;
    @BindView(R.id.report_count_tv)
    TextView reportCountTv;
    @BindView(R.id.shop_name_et)
    EditText shopNameEt;
    @BindView(R.id.contact_et)
    EditText contactEt;

    /**
     * These request codes are given to GalleryFinal so photoCallback can tell a camera shot, which
     * is appended, from a gallery pick, which replaces the list.
     */
    private final int takePhotoRequestCode = 1000;
    private final int pickPhotoRequestCode = 1001;

    /**
     * Holds the photos currently attached. The adapter, the gallery preselection in
     * configureGallery, the preview screen and the upload all read this list.
     */
    private ArrayList<PhotoInfo> imageList;
    private PhotoGridAdapter imageAdapter;
    private FunctionConfig functionConfig;

    /**
     * Passed to the gallery as its multi-select limit in configureGallery.
     */
    private final int maxPhotoCount = 4;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ReportInfoActivity.class);
        return intent;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        StatusBarUtil.setTranslucent(this);
        // The status bar was just made translucent, so the title is pushed down by the status bar
        // height plus 14dp to keep it from sitting under the status bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleRl.getLayoutParams();
        layoutParams.topMargin = DensityUtil.getStatusBarHeight(this) + DensityUtil.dp2px(this, 14.0F);
        titleRl.setLayoutParams(layoutParams);
        // The list is created only once. The adapter below is given this same object, and every
        // later change to imageList is followed by notifyDataSetChanged.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        imageAdapter = new PhotoGridAdapter(this, imageList, ReportInfoActivity.this);
        picListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        picListRv.setAdapter(imageAdapter);
        // Reject spaces and line breaks typed into the report text
        reportEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning the empty string drops the typed text, while returning null keeps the
                // input as typed.
                if (source.equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        }});
        reportEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 500. For example, 12 characters give
                // "12/500" and an empty field gives "0/500".
                String reportContent = reportEt.getText().toString();
                if (!TextUtils.isEmpty(reportContent)) {
                    reportCountTv.setText(reportContent.length() + "/500");
                } else {
                    reportCountTv.setText("0/500");
                }
            }
        });
    }

    @OnClick({R.id.title_back_iv, R.id.up_pic_ll, R.id.submit_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.up_pic_ll:
                showPhotoSheet();
                break;
            case R.id.submit_tv:
                submitReport();
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order and stop with a toast at the first failure: an empty shop name, then
     * an empty contact, then a contact whose length is not exactly 11. Only the length is tested,
     * so "12345" is rejected and any 11 characters pass. The report text itself is not checked and
     * may be empty.
     */
    private void submitReport() {
        String shopName = shopNameEt.getText().toString();
        String contact = contactEt.getText().toString();
        String reportContent = reportEt.getText().toString();
        if (TextUtils.isEmpty(shopName)) {
            ToastUtils.show(ReportInfoActivity.this, "请输入要举报的店铺名称", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            ToastUtils.show(ReportInfoActivity.this, "请输入您的联系方式", Toast.LENGTH_SHORT);
            return;
        }
        if (contact.length() != 11) {
            ToastUtils.show(ReportInfoActivity.this, "请输入11位手机号作为您的联系方式", Toast.LENGTH_SHORT);
            return;
        }
        // The progress dialog is dismissed only in the two subscriber callbacks, after a response
        // or after an error.
        showProgressDialog();
        // Encode the selected images off the main thread, then send the request from the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without a login, the token is sent as an empty string.
                String token = "";
                if (LoginManager.isLoggedIn()) {
                    token = LoginManager.getLoginData().getToken();
                }
                Map<String, RequestBody> map = new HashMap<>();
                RequestBody requestBody = null;
                // Each photo becomes one part named by its index. For example, three photos give
                // the parts images[0], images[1] and images[2].
                if (ListUtils.safeSize(imageList) > 0) {
                    for (int i = 0; i < ListUtils.safeSize(imageList); i++) {
                        byte[] bytes = BitmapUtils.toJpegBytes(imageList.get(i).getPhotoPath());
                        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
                        map.put("images[" + i + "]", requestBody);
                    }
                }
                // token is reassigned above, so the anonymous Runnable below can capture only this
                // unchanging copy.
                String userToken = token;

                // Every field, including the fixed "bStream" value, is sent as its own
                // multipart/form-data part, and the photo map is added last.
                // subscribeOn(Schedulers.io()) moves the call itself off the main thread, and
                // observeOn brings both callbacks back to the main thread so they can touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ApiManager.getInstance().getApiService().reportShop(RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.appId),
                                RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.versionName),
                                RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.channel),
                                RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.deviceBrand + "_" + AppConfig.deviceModel),
                                RequestBody.create(MediaType.parse("multipart/form-data"), userToken),
                                RequestBody.create(MediaType.parse("multipart/form-data"), "bStream"),
                                RequestBody.create(MediaType.parse("multipart/form-data"), shopName),
                                RequestBody.create(MediaType.parse("multipart/form-data"), contact),
                                RequestBody.create(MediaType.parse("multipart/form-data"), reportContent),
                                map).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ResultData>() {
                                    @Override
                                    public void call(ResultData result) {
                                        dismissProgressDialog();
                                        // A code of "0" means success: the server message, if any,
                                        // is shown and the screen closes. Any other code, or a
                                        // null result, keeps the screen open and shows either the
                                        // server message or a generic error.
                                        if (result != null && "0".equals(result.getCode())) {
                                            if (!TextUtils.isEmpty(result.getMessage())) {
                                                ToastUtils.show(ReportInfoActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                                            }
                                            finish();
                                        } else {
                                            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                                ToastUtils.show(ReportInfoActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                                            } else {
                                                ToastUtils.showError(ReportInfoActivity.this);
                                            }
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // A failure leaves the form as it was, so the user can
                                        // submit again.
                                        dismissProgressDialog();
                                        ToastUtils.showError(ReportInfoActivity.this);
                                    }
                                });
                    }
                });
            }
        }).start();
    }

    private void showPhotoSheet() {
        configureGallery();
        // Button indexes follow the otherTitles order: 0 is the take_photo button and 1 is the
        // up_pic button. Each uses its own request code, which photoCallback checks.
        ActionSheet.builder(this, getSupportFragmentManager())
                .cancelable(true)
                .cancelTitle(R.string.cancel)
                .otherTitles(getString(R.string.take_photo), getString(R.string.up_pic))
                .listener(new ActionSheet.OnActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                GalleryFinal.openCamera(takePhotoRequestCode, functionConfig, photoCallback);
                                break;
                            case 1:
                                GalleryFinal.openGalleryMuti(pickPhotoRequestCode, functionConfig, photoCallback);
                                break;
                            default:
                                break;
                        }
                    }
                }).build();

    }

    /**
     * Handles the results of both sheet actions. A non-null result hides the placeholder and shows
     * the grid. A gallery pick first clears imageList, because the gallery was opened with the
     * current photos preselected, while a camera shot is appended. For example, two photos plus
     * one camera shot give three photos, but picking two in the gallery leaves exactly those two.
     */
    private GalleryFinal.OnHanlderResultCallback photoCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                if (picListRv.getVisibility() != View.VISIBLE) {
                    picListRv.setVisibility(View.VISIBLE);
                }
                if (upPicLl.getVisibility() != View.GONE) {
                    upPicLl.setVisibility(View.GONE);
                }
                if (requestCode == pickPhotoRequestCode) {
                    imageList.clear();
                }
                imageList.addAll(resultList);
                imageAdapter.notifyDataSetChanged();
                LogUtil.error(requestCode + "\t" + new Gson().toJson(resultList));
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // A failure only shows the library's message and leaves imageList and the views
            // unchanged.
            ToastUtils.show(ReportInfoActivity.this, errorMsg, Toast.LENGTH_SHORT);
        }
    };

    /**
     * Runs at the start of showPhotoSheet, so both sheet actions pass a functionConfig built from
     * the current photos.
     */
    private void configureGallery() {
        ThemeConfig theme = ThemeConfig.DEFAULT;
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        GalleryImageLoader imageLoader = new GalleryImageLoader();
        GalleryLifecycleListener lifeCycleListener = new GalleryLifecycleListener(false, true);
        // At most maxPhotoCount (4) photos can be chosen in the gallery, with imageList
        // preselected and preview allowed.
        functionConfigBuilder.setMutiSelectMaxSize(maxPhotoCount);
        functionConfigBuilder.setEnablePreview(true);
        functionConfigBuilder.setSelected(imageList);
        functionConfig = functionConfigBuilder.build();
        // GalleryFinal.init runs every time the sheet opens, not once for the activity.
        GalleryFinal.init(new GFConfig.Builder(this, imageLoader, theme).setFunctionConfig(functionConfig).setPauseOnScrollListener(lifeCycleListener).build());
    }

    @Override
    public void onPhotoClick(int position) {
        // The preview gets the whole list and the tapped position. Its edited list comes back in
        // onActivityResult under PhotoPreviewActivity.REQUEST_CODE.
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        intent.putExtra(PhotoPreviewActivity.EXTRA_PHOTO_LIST, imageList);
        intent.putExtra(PhotoPreviewActivity.EXTRA_INIT_POSITION, position);
        startActivityForResult(intent, PhotoPreviewActivity.REQUEST_CODE);
    }

    @Override
    public void onAddClick() {
        // The adapter's add tile opens the same sheet as the placeholder does.
        showPhotoSheet();
    }

    @Override
    public void onDeleteClick(int position) {
        // position must be a valid index into imageList, or remove throws. When the last photo is
        // removed, the grid is hidden and the placeholder is shown again so a new first photo can
        // be added.
        imageList.remove(position);
        imageAdapter.notifyDataSetChanged();
        if (ListUtils.safeSize(imageList) == 0) {
            if (picListRv.getVisibility() != View.GONE) {
                picListRv.setVisibility(View.GONE);
            }
            if (upPicLl.getVisibility() != View.VISIBLE) {
                upPicLl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview returns the edited list, which replaces the photos here.
        if (requestCode == PhotoPreviewActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            imageList.clear();
            imageList.addAll((ArrayList<PhotoInfo>) data.getSerializableExtra(PhotoPreviewActivity.EXTRA_PHOTO_LIST));
            imageAdapter.notifyDataSetChanged();
            // An empty returned list swaps back to the placeholder, as onDeleteClick does.
            if (ListUtils.safeSize(imageList) == 0) {
                picListRv.setVisibility(View.GONE);
                upPicLl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_info;
    }
}
