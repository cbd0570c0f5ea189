/*
 * Shows a BannerBean as a looping pager with a worm indicator. The holder builds the pager with an
 * adapter given null and links the indicator to it. getModelView resets the indicator and the
 * pager data only when the bound position changed or the pager's list is missing, empty or unequal
 * to the bean's items, so rebinding the same banner leaves the pager in place.
 */
package vip.banet.vdonghua.cell.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.ui.list.adapter.CellListAdapter;
import app.ui.list.cell.ListCell;

import app.widget.loop.LoopPagerAdapter;

import cn.quavatro.base.bean.banner.BannerBean;
import cn.quavatro.base.widget.loopview.indicator.WormIndicatorView;
import cn.quavatro.base.widget.loopview.view.LoopViewPager;

import vip.banet.vdonghua.R;

public class BannerItemView extends ListCell<BannerBean, BannerItemView.BannerViewHolder> {

    /**
     * Kept on the cell, not the holder, so every holder this cell binds shares it; -1 makes the
     * first bind differ from any real position.
     */
    public int mLastPosition = -1;

    public BannerItemView(Activity activity) {
        super(activity);
    }

    @Override
    public CellListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BannerViewHolder(mLayoutInflater.inflate(R.layout.cell_item_banner_view, parent, false));
    }

    @Override
    public void getModelView(final BannerViewHolder holder, final BannerBean item, final int position, View view) {
        // Rebind only when the position changed, the pager has no data yet or other data
        if (mLastPosition != position || holder.getPager().getAdapter() == null || holder.getPager().getAdapter().getDataList() == null || holder.getPager().getAdapter().getDataList().size()<1
                || !holder.getPager().getAdapter().getDataList().equals(item.getItemBeans())){
            mLastPosition=position;
            // The indicator restarts at page 0 with the item count, or with 0 when the bean's list
            // is null.
            holder.getIndicator().setup(item.getItemBeans()==null ? 0 : item.getItemBeans().size(), 0);
            holder.getPager().setDataList(item.getItemBeans());
        }
    }

    public class BannerViewHolder extends CellListAdapter.ViewHolder {

        public LoopViewPager pager;
        public WormIndicatorView indicator;

        public LoopViewPager getPager() {
            return pager;
        }

        public WormIndicatorView getIndicator() {
            return indicator;
        }

        public BannerViewHolder(View root) {
            super(root);
            pager = root.findViewById(R.id.viewPager);
            indicator = root.findViewById(R.id.indicator);

            pager.setMZEffectStatus(true);
            indicator.setViewPager(pager);
            // The adapter starts without data; the first getModelView call supplies it.
            pager.setAdapter(new LoopPagerAdapter(null));
        }
    }
}
