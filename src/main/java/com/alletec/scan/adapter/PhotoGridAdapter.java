/*
 * Shows the photos picked for feedback in a grid, each with a delete control. While fewer than
 * maxPhotos are held, it appends one add tile after the last photo. getItemViewType and
 * getItemCount must agree on that extra slot, and onBindViewHolder turns taps into
 * OnPhotoActionListener calls that carry the photo's position. The adapter never edits the list
 * itself, so whoever adds or removes photos must refresh the adapter afterwards.
 */
package com.alletec.scan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alletec.scan.R;
import com.alletec.scan.util.ImageLoader;
import com.alletec.scan.util.ListUtils;

import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<com.lanbetec.galleryfinal.model.PhotoInfo> photos;
    private OnPhotoActionListener listener;
    private final int TYPE_PHOTO = 1;
    private final int TYPE_ADD = 2;
    /**
     * Cap on photos: once the count reaches it, the add tile is dropped and the grid holds only
     * photos.
     */
    private int maxPhotos = 4;

    public PhotoGridAdapter(Context context, List<com.lanbetec.galleryfinal.model.PhotoInfo> photos, OnPhotoActionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.photos = photos;
        this.listener = listener;
    }


    public interface OnPhotoActionListener {

        void onPhotoClick(int position);

        void onDeleteClick(int position);

        void onAddClick();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the two types produced by getItemViewType reach here; any other type returns null.
        switch (viewType) {

            case TYPE_PHOTO:
                return new PhotoHolder(inflater.inflate(R.layout.feedback_photo_item, parent, false));

            case TYPE_ADD:
                return new AddHolder(inflater.inflate(R.layout.take_pic_item, parent, false));


        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {

        // below the limit, the slot after the last photo is the add button
        if (ListUtils.safeSize(photos) < maxPhotos) {
            if (position == ListUtils.safeSize(photos)) {

                return TYPE_ADD;
            }
        }

        return TYPE_PHOTO;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AddHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        } else if (holder instanceof PhotoHolder) {
            PhotoHolder photoHolder = (PhotoHolder) holder;
            // Photo rows have positions below the list size, because the add tile, when present,
            // sits exactly at index size.
            final com.lanbetec.galleryfinal.model.PhotoInfo photo = photos.get(position);
            // A null photo or an empty path leaves the image and both click listeners as the
            // recycled holder had them.
            if (photo != null && !TextUtils.isEmpty(photo.getPhotoPath())) {
                ImageLoader.loadImage(context, photo.getPhotoPath(), photoHolder.photoIv);
                photoHolder.photoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            listener.onPhotoClick(position);
                        }
                    }
                });
                photoHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onDeleteClick(position);
                        }
                    }
                });
            }

        }

    }

    @Override
    public int getItemCount() {

        // One to three photos add one slot for the add tile, so 3 photos make 4 rows. Four or more
        // give just the photos, and an empty or null list gives 0 rows, so no add tile is shown
        // then.
        return ListUtils.safeSize(photos) > 0 && ListUtils.safeSize(photos) < maxPhotos ?
                ListUtils.safeSize(photos) + 1 : ListUtils.safeSize(photos);
    }

    class AddHolder extends RecyclerView.ViewHolder {

        AddHolder(View view) {
            super(view);
        }
    }


    class PhotoHolder extends RecyclerView.ViewHolder {

        ImageView photoIv;
        ImageView deleteIv;

        PhotoHolder(View view) {
            super(view);
            photoIv = (ImageView) view.findViewById(R.id.photo_iv);
            deleteIv = (ImageView) view.findViewById(R.id.delete_iv);
        }
    }
}
