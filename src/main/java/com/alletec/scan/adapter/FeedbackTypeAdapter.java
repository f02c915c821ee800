/*
 * Lists feedback type options as tappable text chips in a RecyclerView. During bind, each row's
 * holder stores its bean and position, and a tap hands both to the OnTypeSelectedListener given at
 * construction. The adapter never changes which item is selected: it only draws each bean's
 * isSelect flag, so the highlight moves only if the listener side updates the beans and refreshes
 * the list.
 */
package com.alletec.scan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alletec.scan.R;
import com.alletec.scan.data.FeedbackTypeItemBean;
import com.alletec.scan.util.ListUtils;

import java.util.List;

public class FeedbackTypeAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FeedbackTypeItemBean> items;
    private OnTypeSelectedListener listener;

    public FeedbackTypeAdapter(Context context, List<FeedbackTypeItemBean> items, OnTypeSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Receives the tapped bean together with the adapter position it had at its last bind.
     */
    public interface OnTypeSelectedListener {

        void onTypeSelected(FeedbackTypeItemBean item, int position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_feedback_type,
                parent, false);
        return new TypeVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TypeVH) {
            TypeVH vh = (TypeVH) holder;
            // Skips binding when the list is not longer than the requested position, which leaves
            // the row showing whatever it held before.
            if (ListUtils.safeSize(items) > position) {
                vh.bind(items.get(position), position);
            }
        }
    }



    @Override
    public int getItemCount() {
        return ListUtils.safeSize(items);
    }


    class TypeVH extends RecyclerView.ViewHolder {

        @BindView(R.id.type_tv)
        TextView typeTv;

        /**
         * Kept from the last bind so the click handler can report them; item stays null until the
         * first bind, which onClick checks.
         */
        private FeedbackTypeItemBean item;
        private int position;

        public TypeVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(FeedbackTypeItemBean item, int position) {
            this.item = item;
            this.position = position;

            if (!TextUtils.isEmpty(item.getType_content())) {
                typeTv.setText(item.getType_content());
            } else {
                typeTv.setText("");
            }
            // Selected beans get the blue background and white text, and others get the gray
            // background and the hint color. Every rebind sets both looks, so a recycled row keeps
            // no stale highlight.
            if (item.isSelect()) {
                typeTv.setBackgroundResource(R.drawable.blue_corner_shape);
                typeTv.setTextColor(context.getResources().getColor(android.R.color.white));
            } else {
                typeTv.setBackgroundResource(R.drawable.gray_corner_shape);
                typeTv.setTextColor(context.getResources().getColor(R.color.feedback_hint));
            }

        }


        @OnClick(R.id.type_tv)
        public void onClick(View view) {

            if (view.getId() == R.id.type_tv) {
                if (item != null && listener != null) {
                    listener.onTypeSelected(item, position);
                }
            }
        }
    }

}
