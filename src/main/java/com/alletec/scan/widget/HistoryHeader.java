/*
 * Builds a pull-to-refresh header for XRecyclerView that replaces the arrow header's children with
 * an inflated layout and keeps its own state field. The header's visible height is the height in
 * the inner view's layout params. onMove grows that height as the finger drags and picks NORMAL or
 * RELEASE_TO_REFRESH against mMeasuredHeight. releaseAction then either enters REFRESHING, which
 * animates to 50dp, or animates the height back to 0.
 */
package com.alletec.scan.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.alletec.scan.R;
import com.alletec.scan.util.DensityUtil;
import com.alletec.scan.util.LogUtil;

public class HistoryHeader extends ArrowRefreshHeader {
	private static final String TAG="HistoryHeader";
	TextView infoView;
	ImageView progressView;
	View headerView;

	public HistoryHeader(Context context) {
		super(context);
		// Only this constructor clears the inherited children and builds the custom layout. The
		// attribute constructor leaves infoView, progressView and headerView unset.
		removeAllViews();
		initViews();
	}

	public HistoryHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initViews(){
		// Inflated with the header as parent but not attached, so the root gets layout params that
		// setVisibleHeight can later change. It is then added explicitly.
		headerView= LayoutInflater.from(getContext()).inflate(R.layout.history_header,this, false);
		infoView=(TextView) headerView.findViewById(R.id.info_tv);
		progressView=(ImageView) headerView.findViewById(R.id.progress_iv);
		addView(headerView);
		// The resulting measured height is stored in mMeasuredHeight, which is the pull threshold
		// used by onMove and releaseAction.
		measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mMeasuredHeight=getMeasuredHeight();
	}

	@Override
	public void setProgressStyle(int style) {
		if(style== -1){
			LogUtil.errorWithTag(TAG,"setProgressStyle1: "+style);
		}else{
			LogUtil.errorWithTag(TAG,"setProgressStyle2: "+style);
		}
	}

	/**
	 * Tracks state separately from the base class and starts in NORMAL. getState returns this
	 * value.
	 */
	private int state=STATE_NORMAL;
	@Override
	public void setState(int newState) {
		// Ignores a repeated state, so a second REFRESHING does not start another height
		// animation.
		if(newState==state){
			return;
		}
		// Only REFRESHING changes the height here, animating it to 50dp. DONE changes only child
		// visibility and leaves the height as it is.
		if(newState==STATE_REFRESHING){
			LogUtil.errorWithTag(TAG,"setState: STATE_REFRESHING"+": "+getVisibleHeight()+"  "+mMeasuredHeight);
			animateToHeight(DensityUtil.dp2px(getContext(),50.0F));
		}else if(newState==STATE_DONE){
			LogUtil.errorWithTag(TAG,"setState: STATE_DONE");
		}else {
			LogUtil.errorWithTag(TAG,"setState: else");
		}
		switch (newState) {
			case STATE_NORMAL:
				progressView.setVisibility(GONE);
				infoView.setVisibility(GONE);
				LogUtil.errorWithTag(TAG,"switch setState: STATE_NORMAL");
				break;
			case STATE_RELEASE_TO_REFRESH:
				progressView.setVisibility(GONE);
				infoView.setVisibility(VISIBLE);
				infoView.setText("松开即刷新");
				LogUtil.errorWithTag(TAG,"switch setState: STATE_RELEASE_TO_REFRESH");
				break;
			case STATE_REFRESHING:
				progressView.setVisibility(VISIBLE);
				infoView.setVisibility(GONE);
				LogUtil.errorWithTag(TAG,"switch setState: STATE_REFRESHING");
				break;
			case STATE_DONE:
				progressView.setVisibility(GONE);
				infoView.setVisibility(GONE);
				LogUtil.errorWithTag(TAG,"switch setState: STATE_DONE");
				break;
			default:
				break;
		}
		// Stored after the views are updated, so the equality check above compares against the
		// previous state.
		state=newState;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public int getVisibleHeight() {
		// The visible height is the inner view's layout-params height, not the measured height of
		// the header.
		ViewGroup.LayoutParams lp = headerView
				.getLayoutParams();
		LogUtil.errorWithTag(TAG,"getVisibleHeight: "+lp.height);
		return lp.height;
	}

	@Override
	public void setVisibleHeight(int height) {
		// Clamps negative heights to 0. For example, a height of 10 with a move of -25 gives -15,
		// which becomes 0.
		if (height < 0)
			height = 0;
		ViewGroup.LayoutParams lp = headerView
				.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

	private void animateToHeight(int height){
		// Runs for 305 ms from the current height to the target. Each frame passes the animated
		// value to setVisibleHeight.
		ValueAnimator animator =ValueAnimator.ofInt(getVisibleHeight(),height);
		animator.setDuration(305).start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setVisibleHeight((int) animation.getAnimatedValue());
			}
		});
		animator.start();

	}

	@Override
	public void onMove(float delta) {
		LogUtil.errorWithTag(TAG,"onMove: "+state+" "+delta);
		// Reacts only when the header is already partly shown or the finger moves down. For
		// example, height 0 with delta -5 is ignored, while height 30 with delta 10 becomes 40.
		if (getVisibleHeight() > 0 || delta > 0) {
			setVisibleHeight((int) delta + getVisibleHeight());
			if (state <= STATE_RELEASE_TO_REFRESH) { // 未处于刷新状态
				// With mMeasuredHeight 100, a height of 120 selects RELEASE_TO_REFRESH and a
				// height of 90 selects NORMAL.
				if (getVisibleHeight() > mMeasuredHeight) {
					setState(STATE_RELEASE_TO_REFRESH);
				} else {
					setState(STATE_NORMAL);
				}
			}
		}
	}

	@Override
	public boolean releaseAction() {
		LogUtil.errorWithTag(TAG,"releaseAction");
		boolean isOnRefresh = false;
		int height = getVisibleHeight();
		// Starts a refresh only when the header was pulled past the threshold and is not already
		// refreshing. The returned true tells the caller a refresh began.
		if (getVisibleHeight() > mMeasuredHeight &&  state < STATE_REFRESHING) {
			setState(STATE_REFRESHING);
			isOnRefresh = true;
		}
		// refreshing and header isn't shown fully. do nothing.
		if (state == STATE_REFRESHING && height <= mMeasuredHeight) {
			height = mMeasuredHeight;
		}
		// Any release that did not reach or stay in REFRESHING collapses the header to 0 with the
		// same animation.
		if (state != STATE_REFRESHING) {
		     animateToHeight(0);
		}
		return isOnRefresh;
	}
}
