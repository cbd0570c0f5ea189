/*
 * Adapts a list of Serializable items to a ListView by handing each row to a ListCell chosen by
 * the item's type. Each cell's index in cells is its view type. Index 0 holds the NullListView
 * added in the constructor, and it is the fallback for items no other cell accepts. getView asks
 * getItemViewType for the index, builds or reuses a ViewHolder kept in the row view's tag, and
 * lets that cell bind the model. After release the adapter must not be used again.
 */
package app.ui.list.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.ui.list.cell.ListCell;
import cn.quavatro.base.core.adapter.list.cell.NullListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CellListAdapter extends BaseAdapter {

    /**
     * Each position in this list is the view type returned for items that cell accepts, so the
     * order of adding sets the type numbers.
     */
    @SuppressWarnings("rawtypes")
    public List<ListCell> cells;

    public List<Serializable> items;

    public int selectedPosition = -1;

    /**
     * A null list is replaced by an empty one. A non-null list is kept as the same object, so the
     * caller's later changes show up in the adapter.
     */
    public CellListAdapter(Activity ui, List<Serializable> items){
        if(items == null){
            this.items = new ArrayList<>();
        }else{
            this.items = items;
        }

        cells = new ArrayList<ListCell>();

        addCell(new NullListView(ui));
    }

    @SuppressWarnings("rawtypes")
    public void addCell(ListCell cell){
        if(cell == null){
            return;
        }

        // Duplicates are detected by simple class name only, so a second cell class with the same
        // simple name from another package is silently ignored.
        for(int i=0; i< cells.size(); i++){
            if(cells.get(i).getClass().getSimpleName().equals(cell.getClass().getSimpleName())){
                return;
            }
        }

        cells.add(cell);
    }

    public List<Serializable> getItems(){
        if(items == null){
            items = new ArrayList<>();
        }

        return items;
    }

    @Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

    /**
     * Scans from index 1 and returns the first cell whose isModelView accepts the item, else 0.
     * With cells [null cell, String cell, Integer cell], an Integer item gives type 2.
     */
    @Override
    public int getItemViewType(int position) {
        int count = getViewTypeCount();

        Serializable model = getItem(position);

        if(model != null){
            for (int i=1;i<count;i++){
                if(cells.get(i) != null  && cells.get(i).isModelView(model)){
                    return i;
                }
            }
        }

        return 0;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    public View getView(final int position, View convertView,final ViewGroup parent) {
        View itemView;
        ViewHolder viewHolder;

        int type = getItemViewType(position);
        ListCell cell = cells.get(type);

        // The holder is stored in the view's tag so a recycled convertView can reuse it. ListView
        // only passes back views of the same type, so the tag holds a holder from the same cell.
        if (convertView == null) {
            viewHolder = cell.onCreateViewHolder(parent,type);
            itemView = viewHolder.itemView;

            itemView.setTag(viewHolder);
        } else {
            itemView = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Serializable model = getItem(position);

        cell.getView(
                viewHolder,
                model,
                position,
                itemView
        );

        return itemView;
    }

    @SuppressWarnings("rawtypes")
	@Override
    public int getViewTypeCount() {
        return cells.size();
    }

    @Override
    public Serializable getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	/**
	 * Calls exit on every cell, then drops both lists.
	 */
	@SuppressWarnings("rawtypes")
	public void release(){
		for(ListCell cell : cells){
    		cell.exit();
    	}
		if(items != null){
			items.clear();
		}
		items = null;
    	cells.clear();
    	cells = null;
    }



    /**
     * Base holder carrying the row's root view. getView returns itemView as the row and stores the
     * holder on it.
     */
    public static abstract class ViewHolder {

        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

}
