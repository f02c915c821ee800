/*
 * Base of the picker screens, adding photo taking. takePhotoAction asks a camera app to write a
 * new file in the app's pictures directory. The file is kept in the saved state while the camera
 * app is in front, and a successful result reaches the subclass through onPhotoTaken. Errors go
 * through showError to the open request's callback, and subclasses also move their title bar below
 * the status bar.
 */
package com.lanbetec.galleryfinal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.lanbetec.galleryfinal.model.PhotoInfo;
import com.alletec.scan.R;
import com.alletec.scan.mvp.ui.BaseFragmentActivity;

import java.io.File;

/**
 * 相册页面的基类：标题栏让出状态栏，拍照，报错
 */
public abstract class PhotoBaseActivity extends BaseFragmentActivity {

    protected static final int REQUEST_CODE_TAKE_PHOTO = 101;
    private static final String KEY_TAKE_PHOTO_FILE = "take_photo_file";
    private static final String FILE_PROVIDER_AUTHORITY = "com.alletec.scan.fileProvider";

    /**
     * The file the camera app writes to; kept across a recreation while the camera is open.
     */
    protected File takePhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, so setup that runs from it already sees a photo in
        // progress.
        if (savedInstanceState != null) {
            takePhotoFile = (File) savedInstanceState.getSerializable(KEY_TAKE_PHOTO_FILE);
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because PhotoSelectActivity's version reads its title bar
        // view.
        adjustTitleBarMargin();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_TAKE_PHOTO_FILE, takePhotoFile);
    }

    /**
     * Asks the camera app for a full-size photo in a file of this app, shared through the
     * FileProvider.
     */
    protected void takePhotoAction() {
        // A millisecond time stamp names the file, so each call gets a new file.
        takePhotoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, takePhotoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Gives the camera app read and write access to this one content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            // With no camera app to handle the intent, the screen reports the error and closes.
            showError(getString(R.string.gf_open_camera_fail), true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                PhotoInfo photoInfo = new PhotoInfo();
                // With EXTRA_OUTPUT set, the result intent may carry no image, so the path comes
                // from takePhotoFile.
                photoInfo.setPhotoPath(takePhotoFile.getAbsolutePath());
                onPhotoTaken(photoInfo);
            } else {
                // Cancelled: the screen only hosted the camera.
                finish();
            }
        }
    }

    /**
     * The failure goes to the open request's callback; without one (e.g. after a process
     * restart) it is shown as a toast.
     */
    protected void showError(String errorMsg, boolean finish) {
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.getCallback();
        if (callback != null) {
            callback.onHanlderFailure(GalleryFinal.getRequestCode(), errorMsg);
        } else {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
        if (finish) {
            finish();
        }
    }

    protected abstract void onLoadFinished();

    protected abstract void adjustTitleBarMargin();

    /**
     * Called with the photo the camera took.
     */
    protected abstract void onPhotoTaken(PhotoInfo photoInfo);
}
