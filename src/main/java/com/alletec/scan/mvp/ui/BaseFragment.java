/*
 * Base fragment that inflates its layout once, keeps it, binds it with ButterKnife and runs
 * initViews, initListeners and initData only on that first inflation. Resume/pause and show/hide
 * events are merged, so lazyLoad, onResumeFragment and onPauseFragment fire only while the
 * fragment is both resumed and not hidden. When isObserverEnabled is true, the fragment listens to
 * the shared login observable in LoginManager between onCreate and onDestroy. A null notification
 * becomes onLoggedOut and a LoginData notification becomes onLoginData. Progress dialogs are
 * requested from the host activity under the show_progress id.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alletec.scan.R;
import com.alletec.scan.data.LoginData;
import com.alletec.scan.mvp.presenter.BasePresenter;
import com.alletec.scan.util.LoginManager;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements Observer {

    protected LayoutInflater layoutInflater;
    /**
     * Host activity, captured in onCreate; it is null before that and is what onCreateView builds
     * layoutInflater from.
     */
    protected Context context;
    protected P presenter;
    private View rootView;
    /**
     * Becomes true on the first onShown, so lazyLoad runs once per fragment instance, not on later
     * resumes or unhides.
     */
    private boolean loaded;

    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化控件
     *
     * @param view 根布局
     */
    protected abstract void initViews(View view);

    protected void onLoggedOut(){};

    protected void initListeners() {
    }

    /**
     * Called once, the first time the fragment is shown.
     */
    public void lazyLoad() {
    }

    /**
     * Called each time the fragment becomes visible (resumed and not hidden) and stops being so.
     */
    public void onResumeFragment() {
    }

    public void onPauseFragment() {
    }

    protected void onLoginData(LoginData data) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Subclasses opt in through isObserverEnabled(). It must return the same value for the
        // whole lifetime, because onDestroy() uses it again to decide whether to remove the
        // observer.
        if(isObserverEnabled()){
            registerObserver();
        }
        init();
    }

    /**
     * 初始化操作
     */
    protected void init(){}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives view destruction, so a fragment coming back from the back stack reuses
        // the same tree and the init hooks are not run again.
        if (rootView == null) {
            // Inflated with a null parent, so the root element's layout_ attributes are not
            // applied against any container.
            rootView = inflater.inflate(getLayoutId(), null);
            ButterKnife.bind(this, rootView);
            layoutInflater = LayoutInflater.from(context);
            initViews(rootView);
            initListeners();
            initData();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void unregisterObserver(){
        LoginManager.observable.deleteObserver(this);
    }

    private void registerObserver(){
        LoginManager.observable.addObserver(this);
    }

    /**
     * 弹出进度框
     */
    public final void showProgressDialog() {
        // Skipped when detached or when the host is finishing; any exception from the host's
        // dialog handling is printed and not passed to the caller.
        if (getActivity() == null || getActivity().isFinishing()) return;
        try {
            getActivity().showDialog(R.id.show_progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭进度框
     */
    public final void dismissProgressDialog() {
        if (getActivity() == null) return;
        try {
            getActivity().removeDialog(R.id.show_progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isObserverEnabled(){return false;}

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden is not counted as shown; it becomes shown later through
        // onHiddenChanged(false).
        if (!isHidden()) onShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a pause that ends a shown period is reported, so each onPauseFragment matches an
        // earlier onResumeFragment.
        if (!isHidden()) onPauseFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide/show while not resumed is left to onResume and onPause. Example: resumed, then
        // hidden gives onPauseFragment; shown again gives onResumeFragment alone, since loaded is
        // already true.
        if (!isResumed()) return;
        if (hidden) {
            onPauseFragment();
        } else {
            onShown();
        }
    }

    private void onShown() {
        if (!loaded) {
            loaded = true;
            lazyLoad();
        }
        onResumeFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host's progress dialog is closed first, then login events are dropped and the
        // presenter, if one was set, is released.
        dismissProgressDialog();
        if(isObserverEnabled() ) {
            unregisterObserver();
        }
        if(null != presenter) presenter.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any argument that is neither null nor LoginData is ignored.
        if(arg == null) {
            onLoggedOut();
        } else if(arg instanceof LoginData) {
            onLoginData((LoginData)arg);
        }
    }
}
