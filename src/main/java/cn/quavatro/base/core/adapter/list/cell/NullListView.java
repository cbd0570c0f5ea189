package cn.quavatro.base.core.adapter.list.cell;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.ui.list.adapter.CellListAdapter;
import app.ui.list.cell.ListCell;

/**
 * Renders nothing: one empty View holder is created on first use and returned for every position.
 */
public class NullListView extends ListCell<Object, NullListView.NullViewHolder> {

    public NullListView(Activity activity) {
        super(activity);
    }

    /**
     * Clears the cached holder so a later onCreateViewHolder call builds a fresh view.
     */
    @Override
    public void exit() {
        mViewHolder = null;
        super.exit();
    }

    public NullViewHolder mViewHolder = null;

    @Override
    public CellListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Reuses the single holder instead of creating one per position.
        if (mViewHolder == null){
            View view = new View(mUI);
            mViewHolder = new NullViewHolder(view);
        }
        return mViewHolder;
    }

    @Override
    public void getModelView(NullViewHolder holder, Object model, int position, View convertView) {

    }

    public static class NullViewHolder extends CellListAdapter.ViewHolder{

        public NullViewHolder(View itemView) {
            super(itemView);
        }
    }
}
