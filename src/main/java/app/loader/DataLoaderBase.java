/*
 * Base for page loaders: it holds the callback view that receives results and gives empty hooks
 * for recycling, state saving and restoring, and Observable updates. Subclasses override these
 * hooks as needed; only release must be implemented.
 */
package app.loader;

import android.os.Bundle;

import app.loader.callback.BaseLoadCallback;

import java.util.Observable;
import java.util.Observer;

/**
 * @note 页面加载数据构建类
 */
public abstract class DataLoaderBase<T extends BaseLoadCallback> implements Observer {

    public T view;

    public DataLoaderBase(T view) {
        this.view = view;
    }

    public void recycle() {

    }

    public abstract void release();

    public void saveState(Bundle outState) {

    }

    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void update(Observable observable, Object o) {

    }
    
}
