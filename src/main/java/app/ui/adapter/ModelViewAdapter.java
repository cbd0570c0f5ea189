/*
 * Base for the per-model cell binders of a CellRecyclerAdapter: a subclass declares its model type
 * T and holder type VH, and the adapter asks isModelView to pick the binder, then
 * onCreateViewHolder and getView to build and fill the cell.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.recycler.adapter.CellRecyclerAdapter;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ModelViewAdapter<T, VH extends CellRecyclerAdapter.RecyclerHolder> {
    public static final int DEFAULT_SPAN_WEIGHT = 300;
    public Class<T> mModelClass = null;

    public Class<T> getModelClass() {
        if (mModelClass == null) {
            Type genType = getClass().getGenericSuperclass();
            // Reads T from this class's direct generic superclass; a subclass must extend
            // ModelViewAdapter with concrete type arguments, otherwise the ParameterizedType cast
            // fails. The result is cached after the first call.
            mModelClass = (Class<T>) ((ParameterizedType) genType).getActualTypeArguments()[0];
        }
        return mModelClass;
    }

    public boolean isModelView(Object item) {
        return getModelClass().isInstance(item);
    }

    public void getView(CellRecyclerAdapter adapter, Context context, Object item, CellRecyclerAdapter.RecyclerHolder holder, Serializable extra, int position, View itemView) {
        // Casts holder to VH and extra to T unchecked, so both must match what the subclass
        // declared.
        getModelView(adapter, context, item, (VH) holder, (T) extra, position, itemView);
    }

    public abstract void getModelView(CellRecyclerAdapter adapter, Context context, Object item, VH holder, T extra, int position, View itemView);

    public abstract CellRecyclerAdapter.RecyclerHolder onCreateViewHolder(CellRecyclerAdapter adapter, Context context, Object target, LayoutInflater inflater, ViewGroup parent, int type);

    public int getSpanCountWeight() {
        return DEFAULT_SPAN_WEIGHT;
    }
}
