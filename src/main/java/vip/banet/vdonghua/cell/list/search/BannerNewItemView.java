package vip.banet.vdonghua.cell.list.search;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.ui.list.adapter.CellListAdapter;
import app.ui.list.cell.ListCell;

import app.url.action.UrlRouter;

import cn.quavatro.base.bean.banner.BannerBean;
import cn.quavatro.base.bean.banner.BannerItemBean;
import cn.quavatro.base.widget.loopview.indicator.WormIndicatorView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import vip.banet.vdonghua.R;
import vip.banet.vdonghua.common.widget.autoviewpager.AutoScrollViewPager;

/**
 * Auto-scrolling banner cell whose pages are built by hand, one view per banner item.
 */
public class BannerNewItemView extends ListCell<BannerBean, BannerNewItemView.BannerNewViewHolder> {

    public int mLastPosition = -1;

    public BannerNewItemView (Activity activity) {
        super(activity);
    }

    @Override
    public CellListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BannerNewItemView.BannerNewViewHolder(mLayoutInflater.inflate(R.layout.item_home_banner_view, parent, false));
    }

    @Override
    public void getModelView(final BannerNewViewHolder holder, final BannerBean item, final int position, View view) {
        // With no adapter, no item, or an empty item list, binding is skipped and the pager keeps
        // its previous pages.
        if (holder.getPager().getAdapter() == null || item == null || item.getItemBeans() == null || item.getItemBeans().size() < 1)
            return;
        // Advance to the next page, wrapping around the new item count
        int current = holder.getPager().getAdapter().getCount() < 1 ? 0 :
                (holder.getPager().getCurrentItem() + 1) % item.getItemBeans().size();
        // The page index is computed before populate, so getCount() still returns the old page count. An
        // empty pager starts at 0; otherwise it moves one past the current page, wrapping by the
        // new count. For example, page 2 of 3 becomes page 0.
        mLastPosition = position;
        ((BannerPagerAdapter) holder.getPager().getAdapter()).populate(mLayoutInflater, item.getItemBeans());
        // The pager is moved with a smooth scroll; the indicator is then reset to the same page,
        // and auto scroll restarts.
        holder.getPager().setCurrentItem(current, true);
        holder.getIndicator().setup(item.getItemBeans() == null ? 0 : item.getItemBeans().size(),
                current);
        holder.getPager().startAutoScroll();
    }

    /**
     * Pager adapter whose page key is the page view itself.
     */
    public static class BannerPagerAdapter extends PagerAdapter {

        public List<View> pageViews=new ArrayList<>();

        /**
         * Clears and rebuilds all pages, one inflated view per item, then calls notifyDataSetChanged().
         */
        public void populate(LayoutInflater inflater,List<BannerItemBean> list){
            pageViews.clear();
            for(BannerItemBean bean:list){
                View item = inflater.inflate(R.layout.item_home_banner_item, null,false);
                SimpleDraweeView icon=item.findViewById(R.id.icon);
                icon.setAspectRatio(2.0f);
                icon.setImageURI(Uri.parse(bean.getIcon()));
                TextView title=item.findViewById(R.id.title);
                title.getPaint().setFakeBoldText(true);
                // String concatenation turns a null title or mark into "null" rather than
                // throwing.
                title.setText("" + bean.getTitle());
                ((TextView) item.findViewById(R.id.subtitle)).setText("" + bean.getMark());
                // Each page carries its own url, so the router opens the link for the clicked
                // page.
                item.setTag(R.id.url, bean.getUrl());
                item.setOnClickListener(UrlRouter.getInstance());
                pageViews.add(item);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The page count is the number of built views.
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The old page view goes, not the rebuilt one now at that position.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            // The returned key is the view, which is why isViewFromObject compares by identity.
            return pageViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt by populate, so no old page view is kept.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches only its own view instance.
            return view == object;
        }
    }

    public class BannerNewViewHolder extends CellListAdapter.ViewHolder {
        public AutoScrollViewPager pager;
        public WormIndicatorView indicator;

        public AutoScrollViewPager getPager() {
            return pager;
        }

        public WormIndicatorView getIndicator() {
            return indicator;
        }

        public BannerNewViewHolder(View root) {
            super(root);
            pager = root.findViewById(R.id.viewPager);
            indicator = root.findViewById(R.id.indicator);
            // The indicator is linked before the adapter exists; pages appear only after the first
            // populate.
            indicator.setViewPager(pager);
            pager.setAdapter(new BannerNewItemView.BannerPagerAdapter());
        }
    }
}
