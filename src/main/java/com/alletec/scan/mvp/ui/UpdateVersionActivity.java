/*
 * Shows update notes from an UpdateData extra and, on request, downloads the package on a
 * background thread and hands it to the system installer. initData and initViews rely on
 * initBeforeViews having already read the intent extras. The worker thread never touches views: it
 * posts progress, completion or error messages to a handler on the activity's thread, which
 * updates the progress row and then installs or opens the URL instead. downloadIdle is shared by
 * both threads and also gates the back key.
 */
package com.alletec.scan.mvp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alletec.scan.MyApplication;
import com.alletec.scan.R;
import com.alletec.scan.util.ListUtils;
import com.alletec.scan.data.UpdateData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateVersionActivity extends BaseFragmentActivity {
  public static final String EXTRA_UPDATE_DATA = "update_data";
  public static final String EXTRA_IS_FORCE = "is_force";

  @BindView(R.id.update_info_tv) TextView updateInfoTv;
  @BindView(R.id.update_later_tv) TextView updateLaterTv;
  @BindView(R.id.progress_ll) LinearLayout progressLl;
  @BindView(R.id.button_ll) LinearLayout bottomLl;
  @BindView(R.id.progressbar) ProgressBar progressBar;
  @BindView(R.id.progress_tv) TextView progressTv;

  /**
   * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
   * always shows it.
   */
  private long lastBackPressTime = 0;
  private UpdateData updateData;
  private boolean force;

  private static final int MSG_DOWNLOAD_DONE = 0;
  private static final int MSG_PROGRESS = 1;
  private static final int MSG_DOWNLOAD_ERROR = 3;
  /**
   * Percentages written by the download thread; lastProgress is the last value posted, so at most
   * one message goes out per whole percent.
   */
  private int progress;
  private int lastProgress = 0;
  private Thread downloadThread;
  private InputStream inputStream = null;
  private FileOutputStream outputStream = null;
  private File apkDir;
  private String apkPath = "";
  private String downloadUrl = "";
  /**
   * True when no download runs; download() sets it false on the UI thread and the worker sets it
   * back on completion or error.
   */
  private boolean downloadIdle = true;

  /**
   * The data is read back with getSerializableExtra; isForce hides the later button and makes back
   * need a double press to quit.
   */
  public static Intent newIntent(Context context, UpdateData updateData, boolean isForce) {
    Intent intent = new Intent(context, UpdateVersionActivity.class);
    intent.putExtra(EXTRA_UPDATE_DATA, updateData);
    intent.putExtra(EXTRA_IS_FORCE, isForce);
    return intent;
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_update_version;
  }

  @Override protected void initViews() {
    StringBuilder info = new StringBuilder("");
    // Each note is followed by a newline, so notes "a" and "b" give the text "a\nb\n".
    if (ListUtils.safeSize(updateData.getArrContent()) > 0) {
      for (String data : updateData.getArrContent()) {
        info.append(data).append("\n");
      }
    }
    updateInfoTv.setText(info.toString());
    if (force) {
      updateLaterTv.setVisibility(View.GONE);
    } else {
      updateLaterTv.setVisibility(View.VISIBLE);
    }
  }

  @Override protected void initData() {
    // Files go to an apk folder under the app's external files directory "ppk"; the name comes
    // from downloadUrl, so it must already be set.
    apkDir = new File(getExternalFilesDir("ppk"), "apk");
    apkPath = apkDir + File.separator + getApkFileName();
  }

  @Override protected void initBeforeViews() {
    if (getIntent() != null) {
      updateData = (UpdateData) getIntent().getSerializableExtra(EXTRA_UPDATE_DATA);
      force = getIntent().getBooleanExtra(EXTRA_IS_FORCE, false);
      // Without update data, downloadUrl stays empty and the download thread does nothing.
      if (updateData != null) {
        downloadUrl = updateData.getUpdateUrl();
      }
    }
  }

  private void download() {
    // Marked busy before the thread starts, so the back key is blocked from this point; the button
    // row is swapped for the progress row.
    downloadIdle = false;
    progress = 0;
    lastProgress = 0;
    bottomLl.setVisibility(View.GONE);
    progressBar.setProgress(0);
    progressLl.setVisibility(View.VISIBLE);
    downloadThread = new Thread(downloadRunnable);
    downloadThread.start();
  }

  private Runnable downloadRunnable = new Runnable() {
    @Override public void run() {
      try {
        if (!TextUtils.isEmpty(downloadUrl)) {
          HttpURLConnection connection =
              (HttpURLConnection) new URL(downloadUrl).openConnection();
          connection.connect();
          // Total size in bytes from the response, used as the percentage base; HttpURLConnection
          // gives -1 when the length is unknown.
          int contentLength = connection.getContentLength();
          inputStream = connection.getInputStream();
          // The folder is created on demand; an existing file at apkPath is overwritten by the new
          // stream.
          if (!apkDir.exists()) {
            apkDir.mkdirs();
          }
          File file = new File(apkPath);
          outputStream = new FileOutputStream(file);
          byte buffer[] = new byte[1024];
          int readSize = 0;
          // Reads 1024-byte chunks; a read of 0 or less ends the loop and posts MSG_DOWNLOAD_DONE,
          // while a positive read is written and the loop continues as long as downloadIdle is
          // still false.
          while (true) {
            int read = inputStream.read(buffer);
            readSize += read;
            // Example: with contentLength 4096, after 2048 bytes the ratio is 0.5, so progress is
            // 50.
            progress = (int) (((float) readSize / contentLength) * 100);
            Message msg = handler.obtainMessage();
            msg.what = MSG_PROGRESS;
            msg.arg1 = progress;
            // Posts only when progress rose by at least one point: 50 then 50 posts nothing, 50
            // then 51 posts once.
            if (progress >= lastProgress + 1) {
              handler.sendMessage(msg);
              lastProgress = progress;
            }
            if (read <= 0) {
              // 下载完成通知安装
              handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
              // Set on success so the back key is no longer blocked.
              downloadIdle = true;
            } else {
              outputStream.write(buffer, 0, read);
              if (!downloadIdle) {
                continue;
              }
            }
            break;
          }
          outputStream.close();
          inputStream.close();
        }
      } catch (Exception e) {
        // Any failure, such as a bad URL or an I/O error, re-enables back and posts
        // MSG_DOWNLOAD_ERROR.
        downloadIdle = true;
        Message msg = handler.obtainMessage();
        msg.what = MSG_DOWNLOAD_ERROR;
        handler.sendMessage(msg);
        e.printStackTrace();
      } finally {
        // Closes the streams on every path, including when the loop exited early through an
        // exception.
        try {
          if (outputStream != null) {
            outputStream.close();
          }
          if (inputStream != null) {
            inputStream.close();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  };

  /**
   * Created on the activity's thread, so handleMessage runs there and may touch views; the worker
   * only sends messages.
   */
  @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case MSG_PROGRESS:
          int curProgress = msg.arg1;
          // Values above 100 are ignored, which happens if more bytes arrive than contentLength
          // announced.
          if (curProgress <= 100) {
            progressBar.setProgress(curProgress);
            progressTv.setText(curProgress + "%");
          }
          break;
        case MSG_DOWNLOAD_DONE:
          // Done and error both restore the button row and hide the progress row; done then
          // installs, error opens downloadUrl with ACTION_VIEW so another app can fetch it.
          bottomLl.setVisibility(View.VISIBLE);
          progressBar.setProgress(0);
          progressLl.setVisibility(View.GONE);
          installApk();
          break;
        case MSG_DOWNLOAD_ERROR:
          bottomLl.setVisibility(View.VISIBLE);
          progressBar.setProgress(0);
          progressLl.setVisibility(View.GONE);
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
          startActivity(intent);
          break;
      }
    }
  };

  private void installApk() {
    File apkFile = new File(apkPath);
    // Returns without any feedback if the file is missing.
    if (!apkFile.exists()) {
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // From Android N a file URI can't be passed to another app, so a FileProvider content URI with
    // a read grant is used; the authority must match a provider declared in the manifest.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      Uri uri = FileProvider.getUriForFile(this, "com.alletec.scan.fileProvider", apkFile);
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
    } else {
      intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    startActivity(intent);
    // After 200 ms the whole app exits, leaving the installer in front.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        MyApplication.getInstance().exitApp(true);
      }
    }, 200);
  }

  private String getApkFileName() {
    String path = "ppk.apk";
    if (!TextUtils.isEmpty(downloadUrl)) {
      // Keeps everything from the last slash on, slash included: for a URL ending in
      // /files/app.apk the name is "/app.apk".
      path = downloadUrl.substring(downloadUrl.lastIndexOf("/"), downloadUrl.length());
    }
    return path;
  }

  @OnClick({ R.id.update_later_tv, R.id.update_now_tv }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.update_now_tv:
        download();
        break;
      case R.id.update_later_tv:
        finish();
        break;
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // While a download runs, the back key is consumed and ignored.
      if (!downloadIdle) {
        return true;
      }
      // A forced update can't be dismissed; back instead needs a double press to quit the app.
      if (force) {
        handleBackPress();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  private void handleBackPress() {
    // Presses more than 2000 ms apart only show the hint again: presses at 0 and 1500 ms exit, at
    // 0 and 2500 ms they don't.
    if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
      Toast.makeText(this, R.string.click_again_exit, Toast.LENGTH_SHORT).show();
      lastBackPressTime = System.currentTimeMillis();
    } else {
      MyApplication.getInstance().exitApp(true);
    }
  }
}
