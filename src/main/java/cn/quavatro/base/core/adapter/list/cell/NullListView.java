package cn.quavatro.base.core.adapter.list.cell;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.ui.list.adapter.CellListAdapter;
import app.ui.list.cell.ListCell;

/**
 * Renders nothing: each row view the list asks for gets a new empty View holder.
 */
public class NullListView extends ListCell<Object, NullListView.NullViewHolder> {

    public NullListView(Activity activity) {
        super(activity);
    }

    /**
     * Drops the last holder built.
     */
    @Override
    public void exit() {
        mViewHolder = null;
        super.exit();
    }

    public NullViewHolder mViewHolder = null;

    @Override
    public CellListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // A view can sit in only one row, so each call builds its own holder.
        View view = new View(mUI);
        mViewHolder = new NullViewHolder(view);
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
