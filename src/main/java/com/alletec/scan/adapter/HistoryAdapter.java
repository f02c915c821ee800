/*
 * Turns scan history records into RecyclerView rows, each showing a product image, name and code
 * plus up to two verdict blocks, one automatic and one manual. When noMore is set, getItemViewType
 * and getItemCount agree on one extra footer slot at index size. onCreateViewHolder inflates a
 * plain footer for that slot, and onBindViewHolder fills only HistoryHolder rows. Taps on a row or
 * on its image are reported by position to the OnHistoryActionListener given at construction.
 */
package com.alletec.scan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alletec.scan.R;
import com.alletec.scan.data.HistoryItemData;
import com.alletec.scan.util.ImageLoader;
import com.alletec.scan.util.ListUtils;

import java.util.List;

/**
 * Shows history rows, followed by one footer row only while noMore is set.
 */
public class HistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HistoryItemData> items;
    private LayoutInflater inflater;
    private OnHistoryActionListener listener;
    private boolean noMore = false;
    /**
     * Callbacks for a tap on a whole row and for a tap on its product image; both receive the
     * position the row had at its last bind.
     */
    public interface OnHistoryActionListener{

        void onItemClick(int position);

        void onImageClick(int position);

    }

    /**
     * These only tell the footer apart from record rows; the values matter just in comparisons
     * inside this class.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    public HistoryAdapter(Context context, List<HistoryItemData> items,OnHistoryActionListener listener) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM){
            View view = inflater.inflate(R.layout.history_item,
                    parent, false);
            return new HistoryHolder(view);
        }else {
            View view = inflater.inflate(R.layout.history_no_mor,
                    parent, false);

            return new NoMoreHolder(view);
        }

    }

    /**
     * Only stores the flag. getItemCount and getItemViewType read it the next time the
     * RecyclerView asks, so the caller must notify the adapter for the footer to appear or
     * disappear.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    @Override
    public int getItemViewType(int position) {
        // with the flag set, one footer row follows the items
        if (noMore && position == ListUtils.safeSize(items)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer holder has nothing to bind, and record rows have positions below the list
        // size, so items.get stays in range.
        if (holder instanceof HistoryHolder) {
            HistoryHolder historyHolder = (HistoryHolder) holder;
            historyHolder.bind(position,items.get(position));

        }

    }

    @Override
    public int getItemCount() {
        // For example, 10 items with noMore give 11 rows, the last, at position 10, being the
        // footer.
        if (noMore){
            return ListUtils.safeSize(items) + 1;
        }
        return ListUtils.safeSize(items);
    }





    class HistoryHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.parent_ll)
        LinearLayout parentLl;
        @BindView(R.id.pro_iv)
        ImageView proIv;
        @BindView(R.id.pro_name_tv)
        TextView proNameTv;
        @BindView(R.id.pro_no_tv)
        TextView proNoTv;
        @BindView(R.id.double_iv)
        ImageView doubleIv;
        @BindView(R.id.ai_result_tv)
        TextView aiResultTv;
        @BindView(R.id.ai_time_tv)
        TextView aiTimeTv;
        @BindView(R.id.manual_ll)
        LinearLayout manualLl;
        @BindView(R.id.ai_ll)
        LinearLayout aiLl;
        @BindView(R.id.manual_result_tv)
        TextView manualResultTv;
        @BindView(R.id.manual_time_tv)
        TextView manualTimeTv;


        /**
         * The inflated row root, which receives the whole-row click listener.
         */
        private View rootView;

        public HistoryHolder(View view) {
            super(view);
            rootView = view;
            ButterKnife.bind(this, view);
        }

        public void bind(final int position, HistoryItemData data) {
            ImageLoader.loadImageWithPlaceholder(context, data.getUpload_img_url(), proIv,
                    R.drawable.default_history);
            proNameTv.setText(data.getProduct_name());
            proNoTv.setText(data.getQrcode());
            // An ai_result of "0" shows the genuine label in the real-product color, and "1" shows
            // the suspected-counterfeit label in the unknown color. Any other value, null
            // included, hides the block. Putting the literal first keeps a null result from
            // throwing.
            if ("0".equals(data.getAi_result())){
                aiLl.setVisibility(View.VISIBLE);
                aiResultTv.setText("真品");
                aiResultTv.setTextColor(context.getResources().getColor(R.color.history_real_pro));
                aiTimeTv.setText(data.getAi_time());
            }else if ("1".equals(data.getAi_result())){
                aiLl.setVisibility(View.VISIBLE);
                aiResultTv.setText("疑似假冒");
                aiResultTv.setTextColor(context.getResources().getColor(R.color.history_unknown_pro));
                aiTimeTv.setText(data.getAi_time());
            }else{
                aiLl.setVisibility(View.GONE);
            }
            // The manual verdict follows the same scheme, except that "1" shows the counterfeit
            // label in the fake-product color.
            if ("0".equals(data.getManual_result())){
                manualLl.setVisibility(View.VISIBLE);
                manualResultTv.setText("真品");
                manualResultTv.setTextColor(context.getResources().getColor(R.color.history_real_pro));
                manualTimeTv.setText(data.getManual_time());
            }else if ("1".equals(data.getManual_result())){
                manualLl.setVisibility(View.VISIBLE);
                manualResultTv.setText("赝品");
                manualResultTv.setTextColor(context.getResources().getColor(R.color.history_fake_pro));
                manualTimeTv.setText(data.getManual_time());
            }else{
                manualLl.setVisibility(View.GONE);
            }
            // The double marker appears only when both verdict blocks stayed visible, so this
            // check must come after them. Every bind sets every visibility again, so no state
            // leaks from a recycled row.
            if (manualLl.getVisibility() == View.VISIBLE && aiLl.getVisibility() == View.VISIBLE){
                doubleIv.setVisibility(View.VISIBLE);
            }else {
                doubleIv.setVisibility(View.GONE);
            }
            // The listeners are replaced on every bind and capture that bind's position, which
            // goes stale if rows shift without a rebind.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!=null){
                        listener.onItemClick(position);
                    }

                }
            });
            proIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!=null){
                        listener.onImageClick(position);
                    }

                }
            });
        }
    }

    /**
     * Footer row; it carries no data and gets no bind.
     */
    class NoMoreHolder extends RecyclerView.ViewHolder{

        public NoMoreHolder(View view) {
            super(view);

        }
    }
}
