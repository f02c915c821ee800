/*
 * Builds a custom load-more footer for XRecyclerView with a loading image and a "no data" text.
 * initView creates both children. setState then switches which child shows and whether the footer
 * itself is visible. setState uses the fields that initView assigns, so initView must run before
 * any state change.
 */
package com.alletec.scan.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.alletec.scan.R;
import com.alletec.scan.util.DensityUtil;
import com.alletec.scan.util.ImageLoader;
import com.alletec.scan.util.LogUtil;

public class HistoryFooter extends LoadingMoreFooter {

	private static final String TAG = "historyFooter";

	/**
	 * Created in initView. It stays visible in every handled state, so only the footer's own
	 * visibility hides it.
	 */
	ImageView loadingView;
	/**
	 * Created in initView. It is shown only in STATE_NOMORE.
	 */
	TextView emptyView;

	public HistoryFooter(Context context) {
		super(context);
	}

	public HistoryFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView() {
		// Centres the children inside the footer.
		setGravity(Gravity.CENTER);//相对layout居中
		// Adds 12dp above and 20dp below the content, converted to pixels for the current screen
		// density.
		setPadding(0, DensityUtil.dp2px(getContext(), 12.0F),0, DensityUtil.dp2px(getContext(),20.0F));
		RecyclerView.LayoutParams footerParams = new RecyclerView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(footerParams);

		loadingView = new ImageView(getContext());
		// Fixed 72dp by 20dp box, so the footer's height does not depend on the image's own size.
		loadingView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(getContext(), 72.0F),DensityUtil.dp2px(getContext(),20.0F)));
		ImageLoader.loadDrawable(getContext(),R.drawable.icon_history_loading,loadingView);
		addView(loadingView);

		emptyView=new TextView(getContext());
		emptyView.setText("暂无数据");
		LinearLayout.LayoutParams emptyViewLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		emptyViewLp.setMargins(0,0,0,0);
		emptyView.setLayoutParams(emptyViewLp);
		addView(emptyView);
	}

	@Override
	public void setProgressStyle(int style) {
		// No style is applied in either branch. The value is only logged, so the look comes
		// entirely from initView.
		if(style==-1){
			LogUtil.errorWithTag(TAG,"setProgressStyle1: "+style);
		}else{
			LogUtil.errorWithTag(TAG,"setProgressStyle2: "+style);
		}
	}

	@Override
	public void setState(int state) {
		switch (state) {
			case STATE_LOADING:
				LogUtil.errorWithTag(TAG,"setState: STATE_LOADING");
				loadingView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				this.setVisibility(View.VISIBLE);
				break;
			// Hides the whole footer between loads. The child visibilities set here only matter
			// once the footer is shown again.
			case STATE_COMPLETE:
				LogUtil.errorWithTag(TAG,"setState: STATE_COMPLETE");
				loadingView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				this.setVisibility(View.GONE);
				break;
			// Shows the image and the text together. The text is reset here in case it was changed
			// since initView.
			case STATE_NOMORE:
				LogUtil.errorWithTag(TAG,"setState: STATE_NOMORE");
				loadingView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText("暂无数据");
				this.setVisibility(View.VISIBLE);
				break;
		}
	}
}
