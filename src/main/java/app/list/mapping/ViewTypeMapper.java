/*
 * Maps a numeric view type to the bean class that holds a list item's data. resolveClass tries
 * getBeanClass first and uses getFallbackClass only when that returns null; getFallbackClass
 * returns null here and is meant for subclasses to override.
 */
package app.list.mapping;

import cn.quavatro.base.bean.banner.BannerBean;
import cn.quavatro.base.bean.common.ImageBean;

/**
 * 数据bean对应的类型，一般列表相关，需要子类继承重写
 */
public class ViewTypeMapper {

    /**
     * 获取列表数据类型
     * @param viewType 列表数据类型标识
     * @return  数据bean类型
     */
    public Class resolveClass(int viewType) {
        Class vClass = getBeanClass(viewType);
        // With the base getBeanClass, codes 10 (ImageBean) and 20 (BannerBean) never reach the
        // fallback, and every other code does.
        if(null==vClass){
            return getFallbackClass(viewType);
        }
        return vClass;
    }

    /**
     * 匹配列表中的数据类型
     * @param viewType 列表数据类型标识
     * @return  数据bean类型
     */
    public Class getBeanClass(int viewType){
        Class vClass = null;
        switch (viewType){
            case 10:{
                vClass = ImageBean.class;
                break;
            }
            case 20:{
                vClass = BannerBean.class;
                break;
            }
        }
        return vClass;
    }

    /**
     * 返回默认数据类型，子类需要的话重写
     * @param viewType 列表数据类型标识
     * @return  数据bean类型
     */
    public Class getFallbackClass(int viewType){
        return null;
    }
}
