/*
 * A BaseBean carrying a tag's name and icon as public strings, which are also exposed read-only
 * through getters.
 */
package vip.banet.vdonghua.bean;

import cn.quavatro.base.bean.common.BaseBean;

/**
 * A video tag (cate 2): its name and icon path.
 */
public class TagBean extends BaseBean {
    public String name;
    public String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
