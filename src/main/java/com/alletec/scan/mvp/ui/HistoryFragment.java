/*
 * Shows the query history as a paged list with pull-to-refresh, load-more and a back-to-top
 * button. lazyLoad and onRefresh reset pageIndex to 1 and ask the presenter for that page.
 * onLoadMore asks for the current pageIndex. The presenter answers through
 * showHistory(ResultData), which picks between the list, the empty state and just ending the
 * request. showHistory(HistoryListData) replaces or extends items, which the adapter shares, and
 * moves pageIndex forward only while pages remain. Between loads pageIndex therefore holds the
 * next page to fetch.
 */
package com.alletec.scan.mvp.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alletec.scan.R;
import com.alletec.scan.adapter.HistoryAdapter;
import com.alletec.scan.data.HistoryItemData;
import com.alletec.scan.data.HistoryListData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.mvp.presenter.HistoryPresenter;
import com.alletec.scan.mvp.presenter.HistoryView;
import com.alletec.scan.util.DensityUtil;
import com.alletec.scan.util.ListUtils;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.widget.HistoryFooter;
import com.alletec.scan.widget.HistoryHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 */

public class HistoryFragment extends BaseFragment<HistoryPresenter>
        implements XRecyclerView.LoadingListener,HistoryAdapter.OnHistoryActionListener,HistoryView {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_iv)
    ImageView rightIv;
    @BindView(R.id.history_xr)
    XRecyclerView historyRx;
    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.head)
    View headView;
    @BindView(R.id.header_line_view)
    View lineView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.top_iv)
    ImageView topIv;
    /**
     * 列表总数
     */
    private int totalCount = 0;
    /**
     * 列表页码
     */
    private int pageIndex = 1;
    /**
     * 列表每页大小
     */
    private final int pageSize = 10;
    /**
     * Holds the same items list that this fragment edits, so each change becomes visible only
     * after notifyDataSetChanged.
     */
    private HistoryAdapter adapter;
    /**
     * 历史记录数据
     */
    private List<HistoryItemData> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    protected void initViews(View view) {
        // Makes statusBarView as tall as the status bar so the header starts below it.
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        //获取状态栏的高度把他设置到这个View的高度
        params.height = DensityUtil.getStatusBarHeight(context);
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundResource(R.color.query_result_bottom);
        headView.setBackgroundResource(R.color.query_result_bottom);
        titleTv.setText(R.string.inquiry_history);
        titleTv.setTextColor(getResources().getColor(android.R.color.white));
        lineView.setVisibility(View.GONE);
        rightIv.setVisibility(View.GONE);
        backIv.setVisibility(View.GONE);
        adapter = new HistoryAdapter(context, items, this);
        historyRx.setLayoutManager(new LinearLayoutManager(context));
        historyRx.setAdapter(adapter);
        //上拉加载更多的开关
        historyRx.setLoadingMoreEnabled(true);
        //下拉刷新的开关
        historyRx.setPullRefreshEnabled(true);
        historyRx.setLoadingListener(this);
        historyRx.setRefreshHeader(new HistoryHeader(context));
        historyRx.setFootView(new HistoryFooter(context));
        // Shows topIv once the list has scrolled far enough.
        historyRx.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItem = linearLayoutManager.findLastVisibleItemPosition();
                View view = linearLayoutManager.findViewByPosition(lastItem);
                //计算可见itemView 距离头部的距离
                int scrolledDistance = view.getHeight() * lastItem - view.getTop();
                LogUtil.error("scrolledDistance: " + scrolledDistance);
                // 600 dp becomes pixels by screen density; at density 3 the button appears from
                // 1800 px.
                if (scrolledDistance >= DensityUtil.dp2px(context, 600.0F))
                    topIv.setVisibility(View.VISIBLE);
                else
                    topIv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new HistoryPresenter(this);
    }

    @Override
    protected void initListeners() {

    }
    @Override
    public void lazyLoad() {
        super.lazyLoad();
        showProgressDialog();
        // Page 1 makes showHistory replace items rather than append to them.
        pageIndex = 1;
        presenter.loadHistory(pageIndex, pageSize);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        presenter.loadHistory(pageIndex, pageSize);
    }

    @Override
    public void onLoadMore() {
        // pageIndex was already moved forward by the last successful showHistory, so this asks for
        // the next page.
        presenter.loadHistory(pageIndex, pageSize);
    }

    @Override
    public void onError(Throwable e) {
        // Both indicators are stopped because an error can come from either a refresh or a
        // load-more.
        dismissProgressDialog();
        historyRx.refreshComplete();
        historyRx.loadMoreComplete();
    }

    @Override
    public void onSuccess(ResultData data) {
        dismissProgressDialog();
        historyRx.refreshComplete();
        historyRx.loadMoreComplete();
    }

    @Override
    public void showHistory(ResultData<HistoryListData> resultData) {
        // Code "0" with rows shows them, with none it is the empty list; any other answer only
        // ends the call.
        if (!"0".equals(resultData.getCode()) || resultData.getData() == null) {
            // onSuccess only dismisses the dialog and stops the indicators, so the current list
            // stays on screen.
            onSuccess(resultData);
        } else if (ListUtils.safeSize(resultData.getData().getList()) == 0) {
            showEmptyHistory();
        } else {
            showHistory(resultData.getData());
        }
    }

    @Override
    public void showHistoryError(Throwable throwable) {
        onError(throwable);
    }

    public void showHistory(HistoryListData data) {
        dismissProgressDialog();
        // A first-page result replaces the list; a later page is appended.
        if (pageIndex == 1) {
            items.clear();
        }
        items.addAll(data.getList());
        emptyView.setVisibility(View.GONE);
        historyRx.setVisibility(View.VISIBLE);
        historyRx.loadMoreComplete();
        historyRx.refreshComplete();

        totalCount = data.getTotal();

        // With pageSize 10: on page 2 with total 15, 20 >= 15 disables load-more; with total 25,
        // 20 < 25 moves pageIndex to 3.
        if (pageIndex * pageSize >= totalCount) {
            historyRx.setLoadingMoreEnabled(false);
            historyRx.setNoMore(true);
            adapter.setNoMore(true);
        } else {
            // Only a page that leaves more to load advances pageIndex, so after a failure the same
            // page is fetched again.
            pageIndex++;
            historyRx.setLoadingMoreEnabled(true);
            adapter.setNoMore(false);
        }
        adapter.notifyDataSetChanged();
    }

    public void showEmptyHistory() {
        dismissProgressDialog();
        // An empty result on a later page leaves the list and views unchanged.
        if (pageIndex == 1) {
            items.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
            historyRx.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.top_iv)
    public void onClick(View view) {
        if (view.getId() == R.id.top_iv) {
            // Scrolls the list smoothly back to its first position.
            historyRx.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onImageClick(int position) {
        // position is used directly as an index into items.
        String picUrl = items.get(position).getUpload_img_url();
        startActivity(HistoryBigPicActivity.newIntent(context, picUrl));
    }
}
