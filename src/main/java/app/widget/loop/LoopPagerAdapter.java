/*
 * Copies the given list once and serves pages from that copy. Callers change the pages by editing
 * the list from getDataList and then calling refresh. Each page view is built fresh in
 * instantiateItem and removed in destroyItem, and the view itself is the page's key.
 */
package app.widget.loop;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.url.action.UrlRouter;
import cn.quavatro.base.bean.banner.BannerItemBean;

/**
 * Endless pager adapter for banner pages: the count is huge while there is data, and a position
 * maps to its page modulo the list size. A page shows the item's picture and routes its url on a
 * tap.
 */
public class LoopPagerAdapter extends PagerAdapter {
    private final List dataList = new ArrayList();

    public LoopPagerAdapter(List dataList) {
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
    }

    public List getDataList() {
        // Returns the live internal list, not a copy; changes show only after refresh.
        return dataList;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list reports zero pages, so the modulo in instantiateItem never divides by
        // zero.
        return dataList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on refresh, since a page view
        // keeps no link back to its list entry.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every list element must be a BannerItemBean. With three items, position 7 shows item 1.
        BannerItemBean item = (BannerItemBean) dataList.get(position % dataList.size());
        SimpleDraweeView view = new SimpleDraweeView(container.getContext());
        view.setImageURI(Uri.parse(item.getIcon() + ""));
        // The url is kept on the view's tag under R.id.url, and the shared UrlRouter instance
        // handles the click.
        view.setTag(R.id.url, item.getUrl());
        view.setOnClickListener(UrlRouter.getInstance());
        // LoopViewPager sizes itself from its first page, so a page takes the pager's layout height.
        view.setMinimumHeight(container.getLayoutParams().height);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
