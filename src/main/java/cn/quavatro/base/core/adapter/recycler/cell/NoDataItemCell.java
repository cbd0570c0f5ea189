/*
 * Recycler cell that shows a NoDataBean as one line of small text on a transparent background. The
 * text is the bean's title or, when the title is null, a fixed Chinese message.
 */
package cn.quavatro.base.core.adapter.recycler.cell;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.base.R;
import app.ui.recycler.adapter.CellRecyclerAdapter;
import app.ui.adapter.ModelViewAdapter;

import cn.quavatro.base.bean.common.NoDataBean;

public class NoDataItemCell extends ModelViewAdapter<NoDataBean, NoDataItemCell.NoDataViewHolder> {


    @Override
    public CellRecyclerAdapter.RecyclerHolder onCreateViewHolder(CellRecyclerAdapter cellAdapter, Context mContext, Object cellObject, LayoutInflater inflater, ViewGroup viewRoot, int viewType) {
        View view = inflater.inflate(R.layout.cell_item_content_title, viewRoot,false);
        return new NoDataViewHolder(view);
    }

    @Override
    public void getModelView(CellRecyclerAdapter cellAdapter, Context mContext, Object cellObject, NoDataViewHolder holder, NoDataBean model, int position, View convertView) {
        // Only null triggers the fallback; an empty title shows as blank text.
        holder.titleView.setText(model.getTitle() == null? "别扯了，我也是有底线的":model.getTitle());
    }

    public static class NoDataViewHolder extends CellRecyclerAdapter.RecyclerHolder{
        public TextView titleView;
        public NoDataViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's own background is replaced by transparent for every holder.
            itemView.setBackgroundColor(Color.TRANSPARENT);
            titleView = itemView.findViewById(R.id.title);
            // With one argument, setTextSize uses scaled pixels, so 10 here means 10 sp.
            titleView.setTextSize(10);//设置字体大小

        }
    }
}
