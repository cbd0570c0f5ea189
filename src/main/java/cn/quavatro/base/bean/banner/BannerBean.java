/*
 * Carries one banner row's pages as a list, which getItemBeans returns and setItemBeans replaces
 * wholesale; the row's other fields come from BaseBean.
 */
package cn.quavatro.base.bean.banner;

import java.util.List;

import cn.quavatro.base.bean.common.BaseBean;

/**
 * A banner row (cate 20): its pages in {@code itemBeans}.
 */
public class BannerBean extends BaseBean {
    public List<BannerItemBean> itemBeans;

    public List<BannerItemBean> getItemBeans() {
        return itemBeans;
    }

    public void setItemBeans(List<BannerItemBean> itemBeans) {
        this.itemBeans = itemBeans;
    }
}
