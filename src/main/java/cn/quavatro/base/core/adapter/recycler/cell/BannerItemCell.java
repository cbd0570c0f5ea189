/*
 * Recycler cell that shows a BannerBean as a looping, auto-playing pager with a worm-style page
 * indicator. The holder wires the pager, the indicator and an initially empty pager adapter once,
 * when it is built. Binding only pushes the banner's item list into the pager and resets the
 * indicator, while the attach and recycle callbacks start and stop auto-play.
 */
package cn.quavatro.base.core.adapter.recycler.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.base.R;
import app.ui.recycler.adapter.CellRecyclerAdapter;
import app.ui.adapter.ModelViewAdapter;
import app.core.base.ui.banner.adapter.BannerPagerAdapter;

import cn.quavatro.base.bean.banner.BannerBean;
import cn.quavatro.base.widget.loopview.indicator.WormIndicatorView;
import cn.quavatro.base.widget.loopview.view.LoopViewPager;

public class BannerItemCell extends ModelViewAdapter<BannerBean, BannerItemCell.BannerViewHolder> {

    /**
     * Last position rebound, one value for the whole cell rather than per holder; -1 means none
     * yet, so the first bind always loads.
     */
    public int mLastPosition = -1;

    @Override
    public CellRecyclerAdapter.RecyclerHolder onCreateViewHolder(CellRecyclerAdapter cellAdapter, Context mContext, Object cellObject, LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cell_item_banner_view, parent,false);
        return new BannerViewHolder(view);
    }

    @Override
    public void getModelView(CellRecyclerAdapter cellAdapter, Context mContext, Object cellObject, BannerViewHolder holder, BannerBean bannerBean, int position, View convertView) {
        // Skip rebinding when the same position already has this banner data loaded
        if (mLastPosition != position || holder.viewPager.getAdapter() == null || holder.viewPager.getAdapter().getDataList() == null || holder.viewPager.getAdapter().getDataList().size() <= 0
                || !holder.viewPager.getAdapter().getDataList().equals(bannerBean.getItemBeans())) {
            // Recording the position first means a later bind at the same position with the same
            // data loaded is skipped.
            mLastPosition = position;
            // The indicator gets the item count, 0 when the list is null, starting at page 0,
            // before the pager's data changes.
            holder.indicatorView.setup(bannerBean.getItemBeans() == null ? 0 : bannerBean.getItemBeans().size(), 0);
            holder.viewPager.setDataList(bannerBean.getItemBeans());
        }
    }

    public static class BannerViewHolder extends CellRecyclerAdapter.RecyclerHolder{

        public LoopViewPager viewPager;
        public WormIndicatorView indicatorView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.viewPager);
            indicatorView = itemView.findViewById(R.id.indicator);
            // The adapter starts with no data, so the first bind sees no loaded list and always
            // pushes the banner items.
            viewPager.setMZEffectStatus(true);
            indicatorView.setViewPager(viewPager);
            viewPager.setAdapter(new BannerPagerAdapter(null));
        }

        @Override
        public void onAttached() {
            viewPager.setAutoPlayStatus(true);
            // Setting the current item again after reattach re-applies the pager's position; only
            // indices above -1 are passed.
            if (viewPager.getCurrentItem() > -1){
                viewPager.setCurrentItem(viewPager.getCurrentItem());
            }
            viewPager.requestLayout();
        }

        @Override
        public void onRecycled() {
            viewPager.setAutoPlayStatus(false);
        }
    }
}
