/*
 * List cell for one search history key with a delete button. The cell is the click listener for
 * both the row and the button, and it forwards each click to the SearchHistoryCallback given to
 * the constructor. Binding stores the whole bean on the row and only its id on the button. A row
 * click passes the stored bean with delete false. A delete click passes a new SearchKeyBean that
 * holds only the id, with delete true, and that bean's id-based equals lets the receiver match the
 * stored key.
 */
package vip.banet.vdonghua.cell.list.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.list.adapter.CellListAdapter;
import app.ui.list.cell.ListCell;

import vip.banet.vdonghua.R;
import vip.banet.vdonghua.bean.search.SearchKeyBean;

public class SearchKeyView extends ListCell<SearchKeyBean, SearchKeyView.SearchKeyViewHolder> implements View.OnClickListener {
    /**
     * May be null, in which case clicks are ignored.
     */
    public SearchHistoryCallback mOnSearchHistoryCallback;

    public SearchKeyView(Activity activity, SearchHistoryCallback callback) {
        super(activity);
        mOnSearchHistoryCallback=callback;
    }

    public interface SearchHistoryCallback{
        public void onKeyAction(SearchKeyBean keyBean,boolean delete);
    }
    @Override
    public void onClick(View view) {

        // Any view other than the del button counts as the row itself.
        int id=view.getId();
        if (id!=R.id.del){
            if (mOnSearchHistoryCallback!=null){
                mOnSearchHistoryCallback.onKeyAction((SearchKeyBean)view.getTag(R.id.data),false);
            }
            return;
        }
        if (mOnSearchHistoryCallback!=null){
            // The tag holds the item's id from getModelView and is cast to long.
            mOnSearchHistoryCallback.onKeyAction(new SearchKeyBean((long)view.getTag(R.id.data)),true);
        }
    }

    @Override
    public CellListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= mLayoutInflater.inflate(R.layout.item_search_key_view,null);
        SearchKeyViewHolder holder=new SearchKeyViewHolder(view);
        // The views are looked up here, not in the holder constructor, so the holder's fields are
        // null until this step runs.
        holder.content=view.findViewById(R.id.content);
        holder.del=view.findViewById(R.id.del);
        view.setOnClickListener(this);
        holder.del.setOnClickListener(this);
        return holder;
    }

    @Override
    public void getModelView(SearchKeyViewHolder holder, SearchKeyBean item, int position, View view) {
        view.setTag(R.id.data,item);
        holder.del.setTag(R.id.data,item.getId());
        holder.content.setText(item.getName());
    }

    public class SearchKeyViewHolder extends CellListAdapter.ViewHolder {
        public TextView content;
        public View del;
        public SearchKeyViewHolder(View root) {
            super(root);
        }
    }


}
