/*
 * Feeds a ViewPager with one full-screen image view per photo path. Each page is created on demand
 * and removed when the pager releases it. Images are loaded through the globally configured image
 * loader.
 */
package com.lanbetec.galleryfinal.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.lanbetec.galleryfinal.GalleryFinal;
import com.lanbetec.galleryfinal.model.PhotoInfo;
import com.lanbetec.galleryfinal.widget.GFImageView;

import java.util.List;

/**
 * One full-screen page per photo, loaded through the configured ImageLoader.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private Activity mActivity;
    private List<PhotoInfo> mList;

    public PhotoPagerAdapter(Activity activity, List<PhotoInfo> list) {
        // The caller's list is kept by reference, so getCount follows its current size, and
        // changes to it need notifyDataSetChanged.
        this.mActivity = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, because instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GFImageView imageView = new GFImageView(mActivity);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        // The image is requested at the display's pixel width and height, and the loader fills the
        // view that was just added.
        GalleryFinal.getConfig().getImageLoader().displayImage(mActivity, mList.get(position).getPhotoPath(),
                imageView, null, dm.widthPixels, dm.heightPixels);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
