package app.loader.callback;

import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.bean.common.DescInfoBean;

import java.util.List;

/**
 * @note 数据加载接口的回调
 */

public interface DataLoadCallback extends BaseLoadCallback {

    /**
     * 第一次加载完成时，初始化View的额外信息
     */
    boolean initViewDescInfo(String path, DescInfoBean desc);


    /**
     * 加载的数据完成
     */
    boolean loadDataCompleted(String path, boolean isRefresh, boolean hasMore, List<BaseBean> dataList, List<BaseBean> headers);

    /**
     * 没有数据
     */
    boolean loadNotData(String path, boolean isRefresh);

    /**
     * 数据异常
     */
    boolean loadDataError(String path, boolean isRefresh, int code, String message);

}
