/*
 * Shows the logged-in user's avatar, nickname and phone, and lets the user change the avatar, the
 * nickname or the password. onResume redraws the three views from LoginManager each time the
 * screen comes back, so login data changed while it was hidden is shown on return. Tapping the
 * avatar edit button builds a one-photo gallery config and opens the gallery, and the result
 * callback copies the picked photos into selectedPhotos. uploadAvatar then reads the first photo's
 * JPEG bytes on a worker thread and sends a multipart request on the io scheduler. On a success
 * code it saves the returned photo into the stored login data and redraws.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanbetec.galleryfinal.FunctionConfig;
import com.lanbetec.galleryfinal.GFConfig;
import com.lanbetec.galleryfinal.GalleryFinal;
import com.lanbetec.galleryfinal.ThemeConfig;
import com.lanbetec.galleryfinal.model.PhotoInfo;
import com.google.gson.Gson;
import com.alletec.scan.R;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.data.LoginData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.gallery.GalleryImageLoader;
import com.alletec.scan.gallery.GalleryLifecycleListener;
import com.alletec.scan.util.BitmapUtils;
import com.alletec.scan.util.DensityUtil;
import com.alletec.scan.util.ImageLoader;
import com.alletec.scan.util.ListUtils;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.util.LoginManager;
import com.alletec.scan.util.StatusBarUtil;
import com.alletec.scan.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的信息也
 */
public class UserInformationActivity extends BaseFragmentActivity {

    /**
     * The four view fields below are assigned by the generated binding class and set back to null
     * by its unbind, so they are only usable between bind and unbind.
     */
    @BindView(R.id.title_bar_rl)
    RelativeLayout titleBarRl;
    @BindView(R.id.user_img)
    ImageView userImg;
    @BindView(R.id.nick_tv)
    TextView nickTv;
    @BindView(R.id.phone_tv)
    TextView phoneTv;

    /**
     * Rebuilt by buildGalleryConfig on every avatar tap, and read right after on the same path.
     */
    private FunctionConfig galleryConfig;
    /**
     * Created in initData and replaced, never appended to, by each non-null gallery result;
     * uploadAvatar reads only its first entry.
     */
    private List<PhotoInfo> selectedPhotos;
    /**
     * Passed to openGallerySingle and handed back as the requestCode argument of the callbacks,
     * where the success path only logs it.
     */
    private final int requestCode = 1001;

    /**
     * The intent carries no extras because every shown value is read from LoginManager.
     */
    public static Intent createIntent(Context from) {
        return new Intent(from, UserInformationActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_information;
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setTranslucent(this);
        // The cast needs the title bar's parent in the layout to be a LinearLayout, otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleBarRl.getLayoutParams();
        // Pushes the title bar below the now translucent status bar, e.g. a 72px status bar plus a
        // 42px conversion of 14dp gives a 114px top margin.
        lp.topMargin = DensityUtil.getStatusBarHeight(this) + DensityUtil.dp2px(this, 14.0F);
        titleBarRl.setLayoutParams(lp);
    }

    @Override
    protected void initData() {
        // photoCallback calls clear on this list, so it must exist before any gallery result
        // arrives; the null check keeps an existing list if initData runs again.
        if(selectedPhotos == null) {
            selectedPhotos = new ArrayList<>();
        }
    }

    /**
     * Every branch except back needs a logged-in user, and taps while logged out do nothing. The
     * nickname branch also needs a non-empty nickname, which it passes to NickNameActivity as the
     * current value.
     */
    @OnClick({R.id.back_arrow_iv, R.id.modify_pw, R.id.nick_tv, R.id.user_img_edt_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_img_edt_btn:
                // buildGalleryConfig must run first: it assigns galleryConfig, which is null
                // before the first tap.
                if(LoginManager.isLoggedIn()) {
                    buildGalleryConfig();
                    GalleryFinal.openGallerySingle(requestCode, galleryConfig, photoCallback);
                }
                break;
            case R.id.modify_pw:
                if(LoginManager.isLoggedIn()) {
                    startActivity(ModifyPwActivity.newIntent(this));
                }
                break;
            case R.id.back_arrow_iv:
                finish();
                break;
            case R.id.nick_tv:
                if(LoginManager.isLoggedIn() && !TextUtils.isEmpty(LoginManager.getLoginData().getNickname())) {
                    startActivity(NickNameActivity.newIntent(this, LoginManager.getLoginData().getNickname()));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not end this method, so showUserInfo still runs and shows the placeholder
        // image with empty texts.
        if(!LoginManager.isLoggedIn()) {
            finish();
        }
        showUserInfo();
    }

    /**
     * Reads the login data afresh on each call instead of caching it, so after the upload callback
     * saves a new photo, calling this shows it.
     */
    private void showUserInfo() {
        if(LoginManager.isLoggedIn()) {
            LoginData login = LoginManager.getLoginData();
            ImageLoader.loadImage(this, login.getPhoto(), userImg);
            nickTv.setText(login.getNickname());
            phoneTv.setText(login.getPhone());
        } else {
            ImageLoader.loadDrawable(this, R.drawable.user_img, userImg);
            nickTv.setText("");
            phoneTv.setText("");
        }
    }

    //选择照片，然后获取本地图片路径
    private GalleryFinal.OnHanlderResultCallback photoCallback = new GalleryFinal.OnHanlderResultCallback() {
        // A null list keeps the previous selection. Otherwise the selection is replaced, and the
        // upload starts only when the first entry's photo path is non-empty.
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                selectedPhotos.clear();
                selectedPhotos.addAll(resultList);
                if (ListUtils.safeSize(selectedPhotos) > 0 && selectedPhotos.get(0) != null && !TextUtils.isEmpty(selectedPhotos.get(0).getPhotoPath())) {
                    uploadAvatar();
                }
                // Logs the request code and the picked list serialized to JSON with Gson.
                LogUtil.error(requestCode + "\t" + new Gson().toJson(resultList));
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Only a short toast is shown; selectedPhotos keeps its earlier contents and no upload
            // starts.
            ToastUtils.showToast(UserInformationActivity.this, errorMsg, Toast.LENGTH_SHORT);
        }
    };

    //加载相册
    private void buildGalleryConfig() {
        // Builds a fresh config and stores it in galleryConfig before it is registered through
        // GalleryFinal.init.
        ThemeConfig cropTheme = ThemeConfig.DEFAULT;

        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        GalleryImageLoader imageLoader = new GalleryImageLoader();
        GalleryLifecycleListener lifeCycle = new GalleryLifecycleListener(false, true);

        //配置功能
        functionConfigBuilder.setMutiSelectMaxSize(1);
        functionConfigBuilder.setEnableEdit(true);
        galleryConfig = functionConfigBuilder.build();
        // GalleryFinal.init is a static call run on every tap, so the config that
        // openGallerySingle uses right after is always the one just built here.
        GalleryFinal.init(new GFConfig.Builder(this, imageLoader, cropTheme).setFunctionConfig(galleryConfig).setPauseOnScrollListener(lifeCycle).build());
    }

    /**
     * Uploads the first selected photo as the avatar. The JPEG bytes are read on a plain thread,
     * and the request is built on the main looper. The progress dialog shown here is dismissed in both the result and the error callback.
     */
    private void uploadAvatar() {
        showProgressDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding and compressing the photo runs on this worker thread to keep the main
                // thread free; the path comes from the first selected photo, which the callback
                // checked is non-empty.
                final byte[] bytes = BitmapUtils.loadScaledJpegBytes(selectedPhotos.get(0).getPhotoPath());
                LogUtil.error("bytes: " + bytes.length);

                // The request is built on the main looper; subscribeOn(io) then moves the network
                // call off it, and observeOn brings both callbacks back to the main thread so they
                // can touch views and dialogs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.error("photo");

                        // Sends seven multipart parts in the order the API method takes them: app
                        // id, app key, channel, brand and model joined by an underscore, the
                        // session token, the JPEG bytes and a fixed text part.
                        ApiManager.getInstance().getApiService().uploadAvatar(
                                RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.appId),
                                RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.appKey),
                                RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.channel),
                                RequestBody.create(MediaType.parse("multipart/form-data"), AppConfig.deviceBrand + "_" + AppConfig.deviceModel),
                                RequestBody.create(MediaType.parse("multipart/form-data"), LoginManager.getLoginData().getToken()),
                                RequestBody.create(MediaType.parse("multipart/form-data"), bytes),
                                RequestBody.create(MediaType.parse("multipart/form-data"), "bStream")
                        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResultData<LoginData>>() {
                            @Override
                            public void call(ResultData<LoginData> loginDataResultData) {
                                dismissProgressDialog();

                                // Success needs a non-null response, non-null data and code "0".
                                // Anything else goes to the error branch: e.g. code "1" with
                                // message "x" shows "x", and a null response shows the default
                                // error.
                                if(loginDataResultData != null && loginDataResultData.getData() != null && "0".equals(loginDataResultData.getCode())) {
                                    if(!TextUtils.isEmpty(loginDataResultData.getMessage())) {
                                        ToastUtils.showToast(UserInformationActivity.this, loginDataResultData.getMessage(), Toast.LENGTH_SHORT);
                                    }

                                    // Only the photo is taken from the response. An empty returned
                                    // photo keeps the old one, but the login data is still saved
                                    // and the user info redrawn.
                                    LoginData loginData = LoginManager.getLoginData();
                                    String photo = loginDataResultData.getData().getPhoto();
                                    if(!TextUtils.isEmpty(photo)) {
                                        loginData.setPhoto(photo);
                                    }
                                    LoginManager.saveLoginData(loginData);
                                    showUserInfo();
                                } else {
                                    if(loginDataResultData != null && !TextUtils.isEmpty(loginDataResultData.getMessage())) {
                                        ToastUtils.showToast(UserInformationActivity.this, loginDataResultData.getMessage(), Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.showDefaultError(UserInformationActivity.this);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Network and parsing failures land here; the throwable is not
                                // inspected, and the user sees the generic error.
                                dismissProgressDialog();
                                ToastUtils.showDefaultError(UserInformationActivity.this);
                            }
                        });
                    }
                });
            }
        }).start();
    }

}
