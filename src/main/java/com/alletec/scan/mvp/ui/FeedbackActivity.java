/*
 * Collects a feedback report made of a type picked from a list loaded from the server, free text,
 * an 11-character contact, and photos from the camera or gallery, and uploads it as one multipart
 * request. initData fills typeList and preselects the first type. The phone watcher and
 * onTypeSelected keep the submit button enabled only while a type is chosen and the contact has 11
 * characters. Photos reach selectedPics through the gallery callback and the preview screen's
 * result. That same list feeds the grid adapter, the gallery's preselection and the upload. After
 * a successful submit, a dialog opens whose dismissal closes the activity.
 */
package com.alletec.scan.mvp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.adapter.FeedbackTypeAdapter;
import com.alletec.scan.adapter.PhotoGridAdapter;
import com.alletec.scan.bean.BaseBean;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.data.FeedbackTypeItemBean;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.gallery.GalleryImageLoader;
import com.alletec.scan.gallery.GalleryLifecycleListener;
import com.alletec.scan.util.BitmapUtils;
import com.alletec.scan.util.ListUtils;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.util.LoginManager;
import com.alletec.scan.util.ToastUtils;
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

/**
 * 问题反馈
 */
public class FeedbackActivity extends BaseFragmentActivity implements FeedbackTypeAdapter.OnTypeSelectedListener,
        PhotoGridAdapter.OnPhotoActionListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    @BindView(R.id.phone_et)
    EditText phoneEt;

    @BindView(R.id.feedback_et)
    EditText feedbackEt;

    @BindView(R.id.feedback_count_tv)
    TextView feedbackCountTv;

    @BindView(R.id.type_rv)
    RecyclerView typeRv;

    @BindView(R.id.pic_list_rv)
    RecyclerView picListRv;

    @BindView(R.id.up_pic_ll)
    LinearLayout upPicLl;

    @BindView(R.id.submit_tv)
    TextView submitTv;

    /**
     * These request codes are passed to GalleryFinal and come back to photoCallback, where they
     * decide how results are merged.
     */
    private final int TAKE_PHOTO_REQUEST = 1000;
    private final int PICK_PHOTO_REQUEST = 1001;

    private FeedbackTypeAdapter typeAdapter;
    private List<FeedbackTypeItemBean> typeList;


    private PhotoGridAdapter picAdapter;
    /**
     * The same instance is given to the grid adapter and to the gallery as its preselection, so it
     * is cleared and refilled rather than reassigned.
     */
    private ArrayList<PhotoInfo> selectedPics;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    private final int SPAN_COUNT = 4;
    /**
     * -1 means no type is chosen. It becomes 0 when the types load and then follows
     * onTypeSelected, and submitFeedback uses it as an index into typeList.
     */
    private int selectedTypeIndex = -1;


    /**
     * submit_tv sends the feedback through submitFeedback; up_pic_ll opens the photo source sheet
     * through showPhotoSourceSheet.
     */
    @OnClick({R.id.submit_tv, R.id.up_pic_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_tv:
                submitFeedback();
                break;
            case R.id.up_pic_ll:
                showPhotoSourceSheet();
                break;
        }

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.feedback);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initViews() {
        if (selectedPics == null) {
            selectedPics = new ArrayList<>();
        }
        if (typeList == null) {
            typeList = new ArrayList<>();
        }

        // The adapter receives the typeList instance that initData later clears and refills, which
        // is why that refill notifies the adapter instead of building a new list.
        typeAdapter = new FeedbackTypeAdapter(this, typeList, this);
        // Types are laid out SPAN_COUNT (four) to a row, while photos scroll in a single
        // horizontal row.
        typeRv.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        typeRv.setAdapter(typeAdapter);

        picAdapter = new PhotoGridAdapter(this, selectedPics, this);
        picListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        picListRv.setAdapter(picAdapter);

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String contact = phoneEt.getText().toString();
                // Submit is enabled only for a non-empty contact of exactly 11 characters with a
                // type chosen. For example, ten digits, or eleven digits before the types have
                // loaded, both leave it disabled.
                if (!TextUtils.isEmpty(contact) && contact.length() == 11 && selectedTypeIndex > -1) {
                    submitTv.setEnabled(true);
                } else {
                    submitTv.setEnabled(false);
                }
            }
        });

        feedbackEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning an empty string discards the inserted text, and null keeps it as
                // typed. Only an insertion matching a lone space or newline is discarded, so
                // pasted text with spaces inside it still goes in.
                if (source.equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        }});

        feedbackEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = feedbackEt.getText().toString();
                // Shows the current length against 500; for example, 42 characters gives "42/500".
                // The watcher only reports the count and does not shorten the text.
                if (!TextUtils.isEmpty(content)) {
                    feedbackCountTv.setText(content.length() + "/500");
                } else {
                    feedbackCountTv.setText("0/500");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Both the result callback and the error callback dismiss this progress dialog, so every
        // outcome of the request closes it.
        showProgressDialog();
        ApiManager.getInstance().getService()
                .getFeedbackTypes(new BaseBean())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultData<List<FeedbackTypeItemBean>>>() {
                    @Override
                    public void call(ResultData<List<FeedbackTypeItemBean>> listResultData) {
                        dismissProgressDialog();
                        // Success means code "0" with at least one type. safeSize treats a null
                        // data list as empty.
                        if (listResultData != null && "0".equals(listResultData.getCode())
                                && ListUtils.safeSize(listResultData.getData()) > 0) {
                            if (typeList == null) {
                                typeList = new ArrayList<>();
                            }
                            typeList.clear();
                            // The first type is marked selected and the index is set to 0, so the
                            // list and selectedTypeIndex agree before any tap.
                            listResultData.getData().get(0).setSelect(true);
                            selectedTypeIndex = 0;
                            typeList.addAll(listResultData.getData());
                            typeAdapter.notifyDataSetChanged();
                        } else if (listResultData != null && !TextUtils.isEmpty(listResultData.getMessage())) {
                            // A failed response shows the server's message when there is one;
                            // otherwise a generic error toast is shown.
                            ToastUtils.show(FeedbackActivity.this, listResultData.getMessage(), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showError(FeedbackActivity.this);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        dismissProgressDialog();
                        ToastUtils.showError(FeedbackActivity.this);
                    }
                });
    }


    private FunctionConfig galleryConfig;
    /**
     * Receives results from both the camera and the gallery, which are told apart by the request
     * code passed to openCamera or openGalleryMuti.
     */
    private GalleryFinal.OnHanlderResultCallback photoCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> photos) {
            if (photos != null) {
                // A non-null result swaps the add-photo placeholder for the photo list.
                if (picListRv.getVisibility() != View.VISIBLE)
                    picListRv.setVisibility(View.VISIBLE);
                if (upPicLl.getVisibility() != View.GONE)
                    upPicLl.setVisibility(View.GONE);
                // A gallery pick (1001) replaces the whole selection, since the gallery was opened
                // with selectedPics preselected. A camera shot (1000) is appended to what is
                // there.
                if (requestCode == PICK_PHOTO_REQUEST)
                    selectedPics.clear();

                selectedPics.addAll(photos);
                picAdapter.notifyDataSetChanged();
                // Logs the request code and the returned photos as JSON at error level.
                LogUtil.error(requestCode + "\t" + new Gson().toJson(photos));
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtils.show(FeedbackActivity.this, errorMsg, Toast.LENGTH_SHORT);
        }
    };


    private void showPhotoSourceSheet() {
        ActionSheet.builder(this, getSupportFragmentManager()).cancelable(true)
                .cancelTitle(R.string.cancel)
                .otherTitles(getString(R.string.take_photo), getString(R.string.up_pic))
                .listener(new ActionSheet.OnActionSheetListener() {
                    @Override
                    public void onButtonClick(ActionSheet dialog, int which) {
                        // which follows the order of otherTitles: 0 takes a photo and 1 picks from
                        // the gallery; other values are ignored.
                        switch (which) {
                            case 0:
                                // Must run before the GalleryFinal call, because galleryConfig is built
                                // there and is null until then.
                                buildGalleryConfig();
                                GalleryFinal.openCamera(TAKE_PHOTO_REQUEST,
                                        galleryConfig,
                                        photoCallback);
                                break;
                            case 1:
                                buildGalleryConfig();
                                GalleryFinal.openGalleryMuti(PICK_PHOTO_REQUEST,
                                        galleryConfig,
                                        photoCallback);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet dialog, boolean isCancel) {

                    }
                }).build();
    }


    /**
     * Rebuilt before every camera or gallery call, so the gallery starts with the current
     * selectedPics preselected and a multi-select cap of four. GalleryFinal.init runs again each
     * time, replacing the configuration it used before.
     */
    private void buildGalleryConfig() {
        ThemeConfig theme = ThemeConfig.DEFAULT;
        FunctionConfig.Builder funcConfig = new FunctionConfig.Builder();
        GalleryImageLoader imageLoader = new GalleryImageLoader();
        GalleryLifecycleListener lifeCycle = new GalleryLifecycleListener(false, true);


        funcConfig.setMutiSelectMaxSize(4);
        funcConfig.setEnablePreview(true);
        funcConfig.setSelected(selectedPics);
        galleryConfig = funcConfig.build();

        GalleryFinal.init(new GFConfig.Builder(this, imageLoader, theme)
                .setFunctionConfig(galleryConfig)
                .setPauseOnScrollListener(lifeCycle)
                .build());
    }


    /**
     * Works in two stages. A background thread reads the form and loads each photo as scaled JPEG
     * bytes, then posts back to the main looper, where the upload is issued with its request
     * subscribed on the io scheduler. typeList.get(selectedTypeIndex) needs a chosen type; the
     * submit button's enabled state is tied to that.
     */
    private void submitFeedback() {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A user who is not logged in sends an empty token instead of leaving the field
                // out.
                String token = LoginManager.isLoggedIn() ? LoginManager.getLoginData().getToken() : "";
                String typeId = typeList.get(selectedTypeIndex).getType_id();
                String content = feedbackEt.getText().toString();
                String contact = phoneEt.getText().toString();

                Map<String, RequestBody> params = new HashMap<>();
                if (ListUtils.safeSize(selectedPics) > 0) {
                    for (int i = 0; i < ListUtils.safeSize(selectedPics); i++) {
                        PhotoInfo item = selectedPics.get(i);
                        byte[] byteArray = BitmapUtils.loadScaledJpegBytes(item.getPhotoPath());

                        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), byteArray);
                        // Parts are keyed by position as images[0], images[1] and so on. With no
                        // photos the map stays empty and only the text fields are sent.
                        String fileKey = "images[" + i + "]";
                        params.put(fileKey, fileBody);
                    }
                }


                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Every text field, device data included, goes as its own multipart body.
                        // The version is sent as versionName and versionCode joined by an
                        // underscore.
                        ApiManager.getInstance().getService()
                                .submitFeedback(RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.platform),
                                        RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.deviceName),
                                        RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.deviceId),
                                        RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.versionName + "_" + AppConfig.versionCode),
                                        RequestBody.create(MediaType.parse("multipart/form-data"), token),
                                        RequestBody.create(MediaType.parse("multipart/form-data"), typeId),
                                        RequestBody.create(MediaType.parse("multipart/form-data"), content),
                                        RequestBody.create(MediaType.parse("multipart/form-data"), contact),
                                        RequestBody.create(MediaType.parse("multipart/form-data"), "bStream"),
                                        params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ResultData>() {
                                    @Override
                                    public void call(ResultData resultData) {
                                        dismissProgressDialog();
                                        // On code "0", the server's message, if any, is shown
                                        // before the success dialog. Other results show the
                                        // server's message or a generic error.
                                        if (resultData != null && "0".equals(resultData.getCode())) {
                                            if (!TextUtils.isEmpty(resultData.getMessage()))
                                                ToastUtils.show(FeedbackActivity.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                                            showSuccessDialog();
                                        } else if (resultData != null && !TextUtils.isEmpty(resultData.getMessage())) {
                                            ToastUtils.show(FeedbackActivity.this, resultData.getMessage(), Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtils.showError(FeedbackActivity.this);
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        dismissProgressDialog();
                                        ToastUtils.showError(FeedbackActivity.this);
                                    }
                                });
                    }
                });

            }
        }).start();

    }

    /**
     * The dismiss listener finishes the activity, so closing the dialog through knew_tv, or in any
     * other way, also leaves the feedback screen.
     */
    private void showSuccessDialog() {
        View dialogView = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.dialog_feedback_success, null);
        Dialog alertDialog = new Dialog(FeedbackActivity.this, R.style.ShowDialog);
        alertDialog.setContentView(dialogView);
        dialogView.findViewById(R.id.knew_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onTypeSelected(FeedbackTypeItemBean item, int selectedIndex) {
        // Selection is marked by matching type_id: the tapped item is checked and all others are
        // cleared. Since a type is now chosen, only the contact length decides whether submit is
        // enabled.
        this.selectedTypeIndex = selectedIndex;
        for (FeedbackTypeItemBean itemBean : typeList) {
            if (itemBean.getType_id().equals(item.getType_id())) {
                itemBean.setSelect(true);
            } else {
                itemBean.setSelect(false);
            }
        }
        typeAdapter.notifyDataSetChanged();

        String contact = phoneEt.getText().toString();
        if (!TextUtils.isEmpty(contact) && contact.length() == 11) {
            submitTv.setEnabled(true);
        } else {
            submitTv.setEnabled(false);
        }
    }

    @Override
    public void onPhotoClick(int position) {
        // The request code must match onActivityResult, which reads the edited list back.
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        intent.putExtra(PhotoPreviewActivity.EXTRA_PHOTO_LIST, selectedPics);
        intent.putExtra(PhotoPreviewActivity.EXTRA_INIT_POSITION, position);
        startActivityForResult(intent, PhotoPreviewActivity.REQUEST_CODE);
    }

    @Override
    public void onAddClick() {
        // Adding from the photo list opens the same camera-or-gallery sheet as the placeholder
        // does.
        showPhotoSourceSheet();
    }

    @Override
    public void onDeleteClick(int position) {
        selectedPics.remove(position);
        picAdapter.notifyDataSetChanged();
        // Removing the last photo brings back the add-photo placeholder; onActivityResult repeats
        // the same switch.
        if (ListUtils.safeSize(selectedPics) == 0) {
            if (picListRv.getVisibility() != View.GONE)
                picListRv.setVisibility(View.GONE);
            if (upPicLl.getVisibility() != View.VISIBLE)
                upPicLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview screen returns the full edited list. It replaces selectedPics in place, so
        // the adapter and the next gallery preselection both see it.
        if (requestCode == PhotoPreviewActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<PhotoInfo> photoList = (ArrayList<PhotoInfo>) data.getSerializableExtra(PhotoPreviewActivity.EXTRA_PHOTO_LIST);
            selectedPics.clear();
            selectedPics.addAll(photoList);
            picAdapter.notifyDataSetChanged();
            if (ListUtils.safeSize(selectedPics) == 0) {
                if (picListRv.getVisibility() != View.GONE)
                    picListRv.setVisibility(View.GONE);
                if (upPicLl.getVisibility() != View.VISIBLE)
                    upPicLl.setVisibility(View.VISIBLE);
            }
        }
    }
}
