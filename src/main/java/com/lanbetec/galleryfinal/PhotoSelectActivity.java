/*
 * The picker screen for all three modes. initViews reads the FunctionConfig that GalleryFinal.open
 * stored and sets up the grid, folder list and selection bar. initData then either asks for a
 * photo in camera mode, or reads the device's images on an IO thread and shows the "all" folder.
 * The grid shows currentPhotos, a copy of one folder's list, and selectedPhotos holds the multi
 * selection, matched by path. Picks leave through deliver, which hands a copy to the GalleryFinal
 * callback and closes the screen; the preview screen can send back a changed selection.
 */
package com.lanbetec.galleryfinal;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lanbetec.galleryfinal.model.PhotoInfo;
import com.lanbetec.galleryfinal.widget.GFImageView;
import com.alletec.scan.R;
import com.alletec.scan.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 相册选择：按文件夹浏览设备里的图片，单选、多选，或只拍照
 */
public class PhotoSelectActivity extends PhotoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Carries one of the MODE_ values; GalleryFinal sets it when opening.
     */
    static final String EXTRA_MODE = "mode";
    static final int MODE_SINGLE = 0;
    static final int MODE_MUTI = 1;
    static final int MODE_CAMERA = 2;

    /**
     * Column order matters: queryFolders reads the path, bucket id and bucket name at index 0, 1
     * and 2.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    @BindView(R.id.gv_photo_list)
    GridView mGvPhotoList;
    @BindView(R.id.lv_folder_list)
    ListView mLvFolderList;
    @BindView(R.id.ll_folder_panel)
    LinearLayout mLlFolderPanel;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.tv_choose_count)
    TextView mTvChooseCount;
    @BindView(R.id.tv_sub_title)
    TextView mTvSubTitle;
    @BindView(R.id.ll_title)
    LinearLayout mLlTitle;
    @BindView(R.id.tv_empty_view)
    TextView mTvEmptyView;
    @BindView(R.id.titlebar)
    RelativeLayout mTitlebar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_folder_arrow)
    ImageView mIvFolderArrow;
    @BindView(R.id.preview_upload_rl)
    RelativeLayout previewUploadRl;
    @BindView(R.id.preview_tv)
    TextView previewTv;
    @BindView(R.id.upload_tv)
    TextView uploadTv;

    private int mode;
    private FunctionConfig functionConfig;
    private Drawable defaultDrawable;
    /**
     * Side of a grid cell in pixels: the screen width divided by the column count, e.g. 1080 / 3 =
     * 360.
     */
    private int photoSize;
    /**
     * Index 0 is always the "all" folder once loading has finished.
     */
    private final List<PhotoFolder> folders = new ArrayList<>();
    /**
     * What the grid shows; its positions are the grid positions.
     */
    private final List<PhotoInfo> currentPhotos = new ArrayList<>();
    /**
     * The photos checked so far, in pick order; starts with the config's preselected photos.
     */
    private final ArrayList<PhotoInfo> selectedPhotos = new ArrayList<>();
    private PhotoListAdapter photoAdapter = new PhotoListAdapter();
    private FolderListAdapter folderAdapter = new FolderListAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.gf_activity_photo_select;
    }

    @Override
    protected void initViews() {
        functionConfig = GalleryFinal.getFunctionConfig();
        if (functionConfig == null) {
            // With no stored config the screen closes, and initData returns early too because
            // functionConfig stays null.
            showError(getString(R.string.please_reopen_gf), true);
            return;
        }
        // A missing extra means single pick.
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_SINGLE);
        defaultDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.gf_photo_placeholder));
        photoSize = getResources().getDisplayMetrics().widthPixels / getResources().getInteger(R.integer.gf_photo_columns);
        // The count, the clear button and the preview/upload bar belong to multi pick only.
        if (mode != MODE_MUTI) {
            previewUploadRl.setVisibility(View.GONE);
            mTvChooseCount.setVisibility(View.GONE);
            mIvClear.setVisibility(View.GONE);
        }
        previewTv.setVisibility(functionConfig.isEnablePreview() ? View.VISIBLE : View.GONE);
        // Copied in, so changes made here do not reach the config's list.
        selectedPhotos.addAll(functionConfig.getSelectedList());

        mGvPhotoList.setAdapter(photoAdapter);
        mGvPhotoList.setOnItemClickListener(this);
        // The listener comes from the global config and is set on the grid only.
        if (GalleryFinal.getConfig().getPauseOnScrollListener() != null) {
            mGvPhotoList.setOnScrollListener(GalleryFinal.getConfig().getPauseOnScrollListener());
        }
        mLvFolderList.setAdapter(folderAdapter);
        mLvFolderList.setOnItemClickListener(this);
        mIvBack.setOnClickListener(this);
        mLlTitle.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        previewTv.setOnClickListener(this);
        uploadTv.setOnClickListener(this);
        // Sets the count text and enables the buttons for any preselected photos.
        refreshSelectCount();
    }

    @Override
    protected void initData() {
        if (functionConfig == null) {
            return;
        }
        if (mode == MODE_CAMERA) {
            // Set once the camera was asked, so a recreated screen waits for its result instead.
            if (takePhotoFile == null) {
                takePhotoAction();
            }
            return;
        }
        // queryFolders runs on an IO thread, and its result is added on the main thread, where the
        // adapters read folders.
        addSubscription(Observable.fromCallable(new Callable<List<PhotoFolder>>() {
            @Override
            public List<PhotoFolder> call() {
                return queryFolders();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PhotoFolder>>() {
                    @Override
                    public void call(List<PhotoFolder> result) {
                        folders.addAll(result);
                        onLoadFinished();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed query closes the screen through the error path.
                        showError(getString(R.string.gf_load_photo_fail), true);
                    }
                }));
    }

    /**
     * The device's images, newest first: "all" first, then one folder per bucket in order of
     * its newest image.
     */
    private List<PhotoFolder> queryFolders() {
        List<PhotoFolder> result = new ArrayList<>();
        PhotoFolder all = new PhotoFolder(getString(R.string.gf_all_photos));
        result.add(all);
        Map<String, PhotoFolder> buckets = new HashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves a single, empty "all" folder.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPhotoPath(cursor.getString(0));
                all.photos.add(photoInfo);
                // Each image goes into "all" and into its bucket's folder as the same PhotoInfo
                // object. Example: rows a (bucket X), b (Y), c (X) give [all: a b c, X: a c, Y:
                // b].
                PhotoFolder folder = buckets.get(cursor.getString(1));
                // A bucket's folder is created at its first row, which is its newest image, and
                // that fixes the folder order.
                if (folder == null) {
                    folder = new PhotoFolder(cursor.getString(2));
                    buckets.put(cursor.getString(1), folder);
                    result.add(folder);
                }
                folder.photos.add(photoInfo);
            }
            cursor.close();
        }
        return result;
    }

    @Override
    protected void onLoadFinished() {
        folderAdapter.notifyDataSetChanged();
        // Set only now, so "no photos" does not show while loading.
        mGvPhotoList.setEmptyView(mTvEmptyView);
        // folders.get(0) exists, because queryFolders always adds "all".
        showFolder(folders.get(0));
    }

    private void showFolder(PhotoFolder folder) {
        // Copied, so clearing currentPhotos for the next folder leaves this folder's own list
        // intact.
        currentPhotos.clear();
        currentPhotos.addAll(folder.photos);
        mTvTitle.setText(folder.name);
        mTvSubTitle.setText(getString(R.string.gf_photo_count, folder.photos.size()));
        photoAdapter.notifyDataSetChanged();
    }

    private void toggleFolderPanel() {
        // The panel is open when visible; the arrow turns 180 degrees while it is open.
        boolean show = mLlFolderPanel.getVisibility() != View.VISIBLE;
        mLlFolderPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        mIvFolderArrow.setRotation(show ? 180 : 0);
    }

    private void refreshSelectCount() {
        // Preview and upload are enabled only when at least one photo is selected.
        mTvChooseCount.setText(getString(R.string.gf_choose_count, selectedPhotos.size(), functionConfig.getMaxSize()));
        previewTv.setEnabled(!selectedPhotos.isEmpty());
        uploadTv.setEnabled(!selectedPhotos.isEmpty());
    }

    private void deliver(List<PhotoInfo> photos) {
        // A copy goes out, so the caller gets its own list it can change, even from a
        // singletonList; the screen then closes.
        GalleryFinal.getCallback().onHanlderSuccess(GalleryFinal.getRequestCode(), new ArrayList<>(photos));
        finish();
    }

    @Override
    protected void adjustTitleBarMargin() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitlebar.getLayoutParams();
        // Leaves room for the status bar above the title bar.
        params.topMargin = DensityUtil.getStatusBarHeight(this);
        mTitlebar.setLayoutParams(params);
    }

    @Override
    protected void onPhotoTaken(PhotoInfo photoInfo) {
        // Camera mode ends with the taken photo as the only result.
        deliver(Collections.singletonList(photoInfo));
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            finish();
        } else if (v == mLlTitle) {
            toggleFolderPanel();
        } else if (v == mIvClear) {
            selectedPhotos.clear();
            photoAdapter.notifyDataSetChanged();
            refreshSelectCount();
        } else if (v == previewTv) {
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            // A copy is sent; the preview returns its own list in the result.
            intent.putExtra(PhotoPreviewActivity.EXTRA_PHOTO_LIST, new ArrayList<>(selectedPhotos));
            startActivityForResult(intent, PhotoPreviewActivity.REQUEST_CODE);
        } else if (v == uploadTv) {
            deliver(selectedPhotos);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid and the folder list share this listener, and parent tells them apart. Choosing
        // a folder also closes the panel, which is open whenever its list can be tapped.
        if (parent == mLvFolderList) {
            showFolder(folders.get(position));
            toggleFolderPanel();
            return;
        }
        PhotoInfo photoInfo = currentPhotos.get(position);
        if (mode == MODE_SINGLE) {
            // Single pick hands the photo back at once, without check marks.
            deliver(Collections.singletonList(photoInfo));
            return;
        }
        // A tap toggles the photo. A selected photo is removed even at the limit, while a new one
        // is refused once the limit is reached. Example: with a limit of 9 and 9 selected, tapping
        // a checked photo leaves 8, and tapping another one shows the toast.
        int index = indexOf(selectedPhotos, photoInfo);
        if (index >= 0) {
            selectedPhotos.remove(index);
        } else if (selectedPhotos.size() >= functionConfig.getMaxSize()) {
            Toast.makeText(this, getString(R.string.gf_select_max, functionConfig.getMaxSize()), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedPhotos.add(photoInfo);
        }
        photoAdapter.notifyDataSetChanged();
        refreshSelectCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so a camera result reaches PhotoBaseActivity.
        super.onActivityResult(requestCode, resultCode, data);
        // The preview may have deleted photos from the selection.
        if (requestCode == PhotoPreviewActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            selectedPhotos.clear();
            // The returned list replaces the whole selection.
            selectedPhotos.addAll((List<PhotoInfo>) data.getSerializableExtra(PhotoPreviewActivity.EXTRA_PHOTO_LIST));
            photoAdapter.notifyDataSetChanged();
            refreshSelectCount();
        }
    }

    /**
     * Photos are the same when their paths are, so preselected ones match the device's.
     */
    private static int indexOf(List<PhotoInfo> photos, PhotoInfo photoInfo) {
        // Linear scan; getView calls it for every visible cell. Two null paths count as equal.
        for (int i = 0; i < photos.size(); i++) {
            if (TextUtils.equals(photos.get(i).getPhotoPath(), photoInfo.getPhotoPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A named list of photos; the name is the bucket's display name or the "all" text.
     */
    private static class PhotoFolder {
        final String name;
        final List<PhotoInfo> photos = new ArrayList<>();

        PhotoFolder(String name) {
            this.name = name;
        }
    }

    private class PhotoListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return currentPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gf_adapter_photo_list_item, parent, false);
                // Cells are photoSize tall, the column's share of the screen width.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, photoSize));
            }
            PhotoInfo photoInfo = currentPhotos.get(position);
            // Called on every bind, reused cells included, so a recycled cell gets its new photo.
            GalleryFinal.getConfig().getImageLoader().displayImage(PhotoSelectActivity.this, photoInfo.getPhotoPath(),
                    (GFImageView) convertView.findViewById(R.id.iv_thumb), defaultDrawable, photoSize, photoSize);
            View checkView = convertView.findViewById(R.id.iv_check);
            // Check marks show only in multi mode; the selected state shows whether the photo is
            // in the selection.
            checkView.setVisibility(mode == MODE_MUTI ? View.VISIBLE : View.GONE);
            checkView.setSelected(indexOf(selectedPhotos, photoInfo) >= 0);
            return convertView;
        }
    }

    private class FolderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gf_adapter_folder_list_item, parent, false);
            }
            PhotoFolder folder = folders.get(position);
            ((TextView) convertView.findViewById(R.id.tv_folder_name)).setText(folder.name);
            ((TextView) convertView.findViewById(R.id.tv_photo_count)).setText(getString(R.string.gf_photo_count, folder.photos.size()));
            GFImageView coverView = (GFImageView) convertView.findViewById(R.id.iv_cover);
            // Only "all" can be empty, when the device has no images, and it then shows the
            // placeholder.
            if (folder.photos.isEmpty()) {
                coverView.setImageDrawable(defaultDrawable);
            } else {
                // The cover is the folder's first and newest photo, loaded at the size the layout
                // gives the cover view.
                GalleryFinal.getConfig().getImageLoader().displayImage(PhotoSelectActivity.this, folder.photos.get(0).getPhotoPath(),
                        coverView, defaultDrawable, coverView.getLayoutParams().width, coverView.getLayoutParams().height);
            }
            return convertView;
        }
    }
}
