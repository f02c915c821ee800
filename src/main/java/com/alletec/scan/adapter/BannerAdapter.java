/*
 * Supplies pager pages, each showing one remote image from a URL list loaded through ImageLoader.
 * getCount tells the pager how many pages exist, and getView folds any page position back onto the
 * list, so turning looping on through setLooping gives a near-endless pager that cycles the same
 * URLs.
 */
package com.alletec.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alletec.scan.R;
import com.alletec.scan.adapter.recycle.RecyclingPagerAdapter;
import com.alletec.scan.util.ImageLoader;
import com.alletec.scan.util.ListUtils;

import java.util.List;

public class BannerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<String> imageUrls;
    private LayoutInflater inflater;
    private boolean looping = false;

    public BannerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BannerHolder holder;
        // A new page inflates the layout and keeps its holder in the view tag, so a recycled view
        // reuses that holder without searching the tree again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.banner_scroll_layout, parent, false);
            holder = new BannerHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BannerHolder) convertView.getTag();
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The modulo maps large looping positions onto the list: with three URLs, position 7 loads
        // index 1. getCount reports no pages for an empty or null list, so the divisor is above
        // zero whenever pages exist.
        ImageLoader.loadImage(
                context,
                imageUrls.get(position % ListUtils.safeSize(imageUrls)),
                holder.imageView);

        return convertView;
    }

    @Override
    public int getCount() {

        if (ListUtils.safeSize(imageUrls) > 0) {

            return looping ? Integer.MAX_VALUE : ListUtils.safeSize(imageUrls);
        }
        return 0;
    }

    /**
     * Returns the adapter so the call can be chained. The flag is only read in getCount, so set it
     * before attaching the adapter or notify afterwards.
     */
    public BannerAdapter setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public class BannerHolder {


        ImageView imageView;

        public BannerHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.banner_img);
        }


    }
}
