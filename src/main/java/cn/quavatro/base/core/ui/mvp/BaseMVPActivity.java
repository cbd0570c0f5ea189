/*
 * Binds a presenter of type T to the activity lifecycle. onCreate builds the presenter through
 * createPresenter after the base activity is created and passes it the saved bundle.
 * onSaveInstanceState passes the out bundle on to the presenter, and onDestroy releases and drops
 * the presenter before the base teardown. A null presenter is allowed, and every hook then skips
 * it.
 */
package cn.quavatro.base.core.ui.mvp;

import android.os.Bundle;

import app.loader.DataLoaderBase;

import cn.quavatro.base.core.ui.activity.BaseActivity;

public abstract class BaseMVPActivity<T extends DataLoaderBase> extends BaseActivity {

    /**
     * Null before onCreate, after onDestroy, or whenever createPresenter returns null, so each use
     * checks it first.
     */
    public T presenter;

    public abstract T createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter runs only after the base onCreate has finished, so base activity set-up
        // is complete when it is called.
        this.presenter = createPresenter();
        if(this.presenter != null){
            this.presenter.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        if(this.presenter != null){
            this.presenter.release();
        }
        // Cleared before super.onDestroy, so base-class code reached from there sees no presenter.
        this.presenter = null;
        super.onDestroy();
    }

    @Override
    public void onInitPermissionData() {
        if(this.presenter != null){
            this.presenter.recycle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(this.presenter != null){
            this.presenter.saveState(outState);
        }
    }
}
