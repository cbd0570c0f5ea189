package app.ad.settings;

import cn.quavatro.base.bean.common.BaseBean;

/**
 * Defaults: refresh, load more and the scroll-to-top button on, one column, disabled. cellIds
 * stays null until set.
 */
public class DataViewConfig {

    public BaseBean topBean;
    public BaseBean bottomBean;
    public boolean enableRefresh=true;
    public boolean enableLoadMore =true;
    public boolean showScrollTop =true;
    public int spanCount =1;
    public int spanType =1;
    public int[] cellIds;
    public boolean enabled =false;
}
