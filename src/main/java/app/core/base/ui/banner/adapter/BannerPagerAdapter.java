/*
 * Adds nothing to LoopPagerAdapter; the list goes straight to it, and the looping, page views and
 * taps all come from there.
 */
package app.core.base.ui.banner.adapter;

import java.util.List;

import app.widget.loop.LoopPagerAdapter;

/**
 * The banner cell's pager adapter: a LoopPagerAdapter of BannerItemBean pages.
 */
public class BannerPagerAdapter extends LoopPagerAdapter {
    public BannerPagerAdapter(List dataList) {
        super(dataList);
    }
}
