/*
 * Runs the subclass's blocking fetchData off the main thread in an AsyncTask and passes its result
 * to onDataLoaded on the main thread. A subclass only supplies the fetch; paging, caching and
 * callbacks stay in ListDataLoader.
 */
package app.loader;

import android.os.AsyncTask;

import app.loader.callback.DataLoadCallback;

import cn.quavatro.base.bean.ResultItemsModel;

/**
 * @note 异步任务方式加载器
 */
public abstract class AsyncDataLoader<T extends DataLoadCallback> extends ListDataLoader<T> {

    public AsyncDataLoader(DataLoadCallback view) {
        super(view);
    }

    @Override
    public void loadData(final boolean isFirst, final String path, final int page, final String base, final boolean isNew, final int order, final String params) {
        new AsyncTask<Void, Void, ResultItemsModel>() {
            @Override
            public ResultItemsModel doInBackground(Void... voids) {
                return fetchData(isFirst, path, page, base, isNew, order, params);
            }

            @Override
            public void onPostExecute(ResultItemsModel body) {
                onDataLoaded(path, isFirst, isNew, body);
            }
        }.execute();
    }

    /**
     * Called on a background thread. A null return reaches onDataLoaded, which reports it to the
     * view as a load error with code -1.
     */
    public abstract ResultItemsModel fetchData(boolean isFirst, String path, int page, String base, boolean isNew, int order, String params);

}
