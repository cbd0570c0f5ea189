package app.ad.settings;

import cn.quavatro.base.bean.common.BaseBean;

/**
 * Defaults: icon, footer and mark shown, one column, disabled. ratios stays null until set.
 */
public class DataViewConfig {

    public BaseBean topBean;
    public BaseBean bottomBean;
    public boolean showIcon=true;
    public boolean showFooter =true;
    public boolean showMark =true;
    public int minColumns =1;
    public int maxColumns =1;
    public int[] ratios;
    public boolean enabled =false;
}
