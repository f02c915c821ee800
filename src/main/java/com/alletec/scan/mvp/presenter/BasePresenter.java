/*
 * Gives each presenter a reference to its view, set in the constructor and cleared by detachView
 * or onDestroy, so async callbacks that test view for null stop calling it after teardown.
 */
package com.alletec.scan.mvp.presenter;

public abstract class BasePresenter<B extends BaseView> {

    protected B view;
    public BasePresenter(B view) {
        this.view = view;
    }

    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    public void onDestroy() {
        detachView();
    }
}
