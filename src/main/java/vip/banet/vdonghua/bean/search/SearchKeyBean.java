/*
 * Holds one search history keyword and is valid only with a non-empty name. equals matches a Long
 * against the id, a String against the name, and another bean when either the id or the name
 * matches.
 */
package vip.banet.vdonghua.bean.search;

import androidx.annotation.Nullable;

import android.text.TextUtils;

import cn.quavatro.base.bean.common.BaseBean;

public class SearchKeyBean extends BaseBean {
    public String name;

    public SearchKeyBean() {

    }

    /**
     * Used by SearchKeyView to build a delete request that carries only the id.
     */
    public SearchKeyBean(long id) {
        setId(id);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj==null)return false;
        if (obj instanceof Long){
            return ((Long)obj)==getId();
        }
        if (obj instanceof String){
            return obj.equals(getName());
        }
        if (obj instanceof SearchKeyBean){
            SearchKeyBean keyBean=(SearchKeyBean)obj;
            return keyBean.getId()==getId() || TextUtils.equals(keyBean.getName(), getName());
        }
        return super.equals(obj);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(name);
    }

    public void setName(String name) {
        this.name = name;
    }
}
