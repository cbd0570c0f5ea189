/*
 * Maps a list type and a numeric view type to the cell class that renders an item; LIST_TYPE goes
 * to getDefaultCellClass, which returns null here, and every other type goes to getItemCellClass.
 */
package app.list.mapping;

import cn.quavatro.base.core.adapter.recycler.cell.BannerItemCell;
import cn.quavatro.base.core.adapter.recycler.cell.ImageItemCell;

public class CellTypeMapper {


    /**
     * RecyclerView列表适配器
     */
    public static final String RECYCLER_TYPE = "recycler";
    /**
     * 普通list列表适配器
     */
    public static final String LIST_TYPE = "list";


    public Class getCellClass(String type, int viewType) {
        // Calling equals on the constant sends a null type to getItemCellClass.
        if(LIST_TYPE.equals(type)){
            return getDefaultCellClass(viewType);
        }
        return getItemCellClass(viewType);
    }

    public Class getItemCellClass(int viewType){
        Class cellClass = null;
        // Codes 10 and 20 are the same codes ViewTypeMapper uses; any other code gives null.
        switch (viewType){
            case 10:{
                cellClass = ImageItemCell.class;
                break;
            }
            case 20:{
                cellClass = BannerItemCell.class;
                break;
            }
        }
        return cellClass;
    }

    public Class getDefaultCellClass(int type){
        return null;
    }

}
