/*
 * Connects fifteen views of the photo selection screen to fields of a PhotoSelectActivity, and
 * later disconnects them. Construction runs the base binding before its own lookups. unbind clears
 * its own fields before passing on to the base, so the base's bindings outlast this class's at
 * both ends. The stored target also serves as the bound flag: it is non-null from construction
 * until the first unbind.
 */
package com.lanbetec.galleryfinal;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.alletec.scan.R;
import com.alletec.scan.mvp.ui.BaseFragmentActivity_ViewBinding;

public class PhotoSelectActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private PhotoSelectActivity target;

  @UiThread
  public PhotoSelectActivity_ViewBinding(PhotoSelectActivity target) {
    // Without an explicit root, the whole window's decor view is searched, so this must be called
    // after the activity's content view is set, or the required lookups below cannot find their
    // views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoSelectActivity_ViewBinding(PhotoSelectActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type makes the call throw, and
    // the quoted field name is what the error message reports.
    target.mGvPhotoList = Utils.findRequiredViewAsType(source, R.id.gv_photo_list, "field 'mGvPhotoList'", GridView.class);
    target.mLvFolderList = Utils.findRequiredViewAsType(source, R.id.lv_folder_list, "field 'mLvFolderList'", ListView.class);
    target.mLlFolderPanel = Utils.findRequiredViewAsType(source, R.id.ll_folder_panel, "field 'mLlFolderPanel'", LinearLayout.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    target.mTvChooseCount = Utils.findRequiredViewAsType(source, R.id.tv_choose_count, "field 'mTvChooseCount'", TextView.class);
    target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mTvSubTitle'", TextView.class);
    target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
    target.mTvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'mTvEmptyView'", TextView.class);
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitlebar'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvFolderArrow = Utils.findRequiredViewAsType(source, R.id.iv_folder_arrow, "field 'mIvFolderArrow'", ImageView.class);
    target.previewUploadRl = Utils.findRequiredViewAsType(source, R.id.preview_upload_rl, "field 'previewUploadRl'", RelativeLayout.class);
    target.previewTv = Utils.findRequiredViewAsType(source, R.id.preview_tv, "field 'previewTv'", TextView.class);
    target.uploadTv = Utils.findRequiredViewAsType(source, R.id.upload_tv, "field 'uploadTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PhotoSelectActivity target = this.target;
    // Throwing on a repeat call keeps unbind from running the base class's unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGvPhotoList = null;
    target.mLvFolderList = null;
    target.mLlFolderPanel = null;
    target.mIvBack = null;
    target.mIvClear = null;
    target.mTvChooseCount = null;
    target.mTvSubTitle = null;
    target.mLlTitle = null;
    target.mTvEmptyView = null;
    target.mTitlebar = null;
    target.mTvTitle = null;
    target.mIvFolderArrow = null;
    target.previewUploadRl = null;
    target.previewTv = null;
    target.uploadTv = null;

    // Runs after the fields above are nulled, the mirror of the constructor, where super ran
    // first.
    super.unbind();
  }
}
