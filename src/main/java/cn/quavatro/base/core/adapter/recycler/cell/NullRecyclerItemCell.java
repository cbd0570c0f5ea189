/*
 * Recycler cell that gives any BaseBean a bare, empty View and binds nothing to it.
 */
package cn.quavatro.base.core.adapter.recycler.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.config.AppContextHolder;
import app.ui.recycler.adapter.CellRecyclerAdapter;
import app.ui.adapter.ModelViewAdapter;

import cn.quavatro.base.bean.common.BaseBean;

public class NullRecyclerItemCell extends ModelViewAdapter<BaseBean, NullRecyclerItemCell.NullRecyclerViewHolder>{

    @Override
    public CellRecyclerAdapter.RecyclerHolder onCreateViewHolder(CellRecyclerAdapter cellAdapter, Context mContext, Object cellObject, LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The View's Context comes from the first available source: the parent, then the inflater,
        // then the app-wide context from AppContextHolder.
        if (parent != null) {
            View view = new View(parent.getContext());
            return new NullRecyclerViewHolder(view);
        }
        if (inflater != null)
            return  new NullRecyclerViewHolder(new View(inflater.getContext()));

        return new NullRecyclerViewHolder(new View(AppContextHolder.getContext()));
    }

    /**
     * Binding does nothing, so the row keeps the empty view's default size and content whatever
     * the bean holds.
     */
    @Override
    public void getModelView(CellRecyclerAdapter cellAdapter, Context mContext, Object cellObject, NullRecyclerViewHolder holder, BaseBean itemBean, int position, View convertView) {

    }

    public static class NullRecyclerViewHolder extends CellRecyclerAdapter.RecyclerHolder{
        public NullRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
