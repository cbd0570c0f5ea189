/*
 * Drives a pull-to-refresh RecyclerView page. It finds the loading, refresh, list and scroll-top
 * views, builds a CellRecyclerAdapter with "headers" and "datas" groups, and picks a layout
 * manager from DataViewConfig. The refresh and loading layouts call back into this object, which
 * forwards refresh and load-more requests to the RefreshListener. The caller then reports each
 * result through onDataLoaded, onLoadFailed or finishLoading, which update the groups, the loading
 * status and whether refresh and load more stay enabled. saveState and restoreState carry both
 * groups and the load-more flag across a Bundle, and setItemListener adds a gesture-based detector
 * for item taps and long presses.
 */
package app.ui.list;

import androidx.annotation.NonNull;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.config.AppContextHolder;
import app.R;
import app.ad.settings.DataViewConfig;
import app.ad.gesture.RecyclerGestureListener;
import app.ui.recycler.adapter.CellRecyclerAdapter;

import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.bean.common.EmptyDataBean;
import cn.quavatro.base.bean.common.NoDataBean;
import cn.quavatro.base.core.adapter.recycler.cell.NoDataItemCell;
import cn.quavatro.base.widget.loading.LoadingConfig;
import cn.quavatro.base.widget.loading.LoadingLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表页面控制中心，包括刷新、加载更多、空数据和无更多操作
 */
public class ListPageView implements LoadingLayout.OnReloadListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Never null once init has run, because a null config passed to a constructor is replaced by a
     * default DataViewConfig.
     */
    public DataViewConfig config;
    /**
     * May be null when the layout has no view with that id; the scroll listener that calls
     * showScrollTop is registered only when the button is present.
     */
    public ImageView scrollTopButton;
    public LoadingLayout loadingLayout;
    public RecyclerView recyclerView;
    public CellRecyclerAdapter adapter;
    /**
     * May be null, in which case pull, load-more and reload gestures only reset the UI state.
     */
    public RefreshListener listener;
    public SmartRefreshLayout refreshLayout;
    /**
     * Mirrors the last value passed to setLoadMoreEnabled, and is the value that saveState stores.
     */
    public boolean enableLoadMore;
    /**
     * Null until setItemListener installs a detector; removeTouchDetector and
     * setItemListener(null) detach it and set this back to null.
     */
    public RecyclerGestureListener touchDetector = null;
    public ItemClickListener itemListener;

    /**
     * Looks up the four views in the activity's content. loading_layout, refreshLayout and
     * recyclerview must exist, because init uses them without null checks.
     */
    public ListPageView(Object domain, Activity context, DataViewConfig config, LoadingConfig loading, RefreshListener listener) {
        this.loadingLayout = context.findViewById(R.id.loading_layout);
        this.refreshLayout = context.findViewById(R.id.refreshLayout);
        this.recyclerView = context.findViewById(R.id.recyclerview);
        this.scrollTopButton = context.findViewById(R.id.id_list_scroll_top_arraw);
        init(domain, context, config, loading, listener);
    }

    /**
     * Does the same lookup under a given root view, then passes the view's context on so init can
     * test it for ListEventListener.
     */
    public ListPageView(Object domain, View context, DataViewConfig config, LoadingConfig loading, RefreshListener listener) {
        this.loadingLayout = context.findViewById(R.id.loading_layout);
        this.refreshLayout = context.findViewById(R.id.refreshLayout);
        this.recyclerView = context.findViewById(R.id.recyclerview);
        this.scrollTopButton = context.findViewById(R.id.id_list_scroll_top_arraw);
        init(domain, context.getContext(), config, loading, listener);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (listener != null) {
            listener.onLoadMore(refreshLayout);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (listener != null) {
            listener.onRefresh(refreshLayout);
        }
    }

    @Override
    public void onReload(View v) {
        loadingLayout.setStatus(LoadingLayout.STATUS_LOADING);
        finishRefreshLoad();
        // 刷新数据
        if (listener != null) {
            // The refresh layout argument is null here, so a RefreshListener must not rely on it.
            listener.onRefresh(null);
        }
    }

    /**
     * Load more is always switched off here. A refresh clears every group and switches to
     * STATUS_EMPTY. A load more keeps the rows, switches to STATUS_NONE and appends the configured
     * bottom item.
     * Always returns true.
     */
    public boolean finishLoading(boolean refresh) {
        // Ends the pull or footer animation before the flags change, then restores refresh from
        // the config.
        finishRefreshLoad();
        refreshLayout.setEnableRefresh(config.enableRefresh);
        setLoadMoreEnabled(false);
        if (refresh) {
            adapter.clearGroups(true);
            loadingLayout.setStatus(LoadingLayout.STATUS_EMPTY);
        } else {
            loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
            // load more, append no more data item.
            if (null != config.bottomBean) {
                int count = adapter.getItemCount();
                if (count > 0) {
                    Serializable lastObject = adapter.getItem(count - 1);
                    if (null != lastObject && lastObject instanceof NoDataBean) {
                        return true;
                    }
                }
                adapter.addItem("datas", config.bottomBean, true);
            }
        }
        return true;
    }

    /**
     * Ends whichever gesture is active: a refresh closes after a 500 ms delay and a load more
     * closes at once. In any other state nothing happens, so every result path can call it.
     */
    private void finishRefreshLoad() {
        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh(500);
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }

    public boolean onLoadFailed(boolean refresh, int status, String message) {
        // Concatenating with "" turns a null message into the text "null" instead of failing.
        Toast.makeText(AppContextHolder.getContext(), "" + message, Toast.LENGTH_SHORT).show();
        // 列表无数据时，切换加载状态并关闭刷新和加载更多
        if (adapter.getItemCount() < 1) {
            loadingLayout.setStatus(LoadingLayout.STATUS_ERROR);
            refreshLayout.setEnableRefresh(false);
            setLoadMoreEnabled(false);
        } else {
            // When rows are already shown, the list stays visible and only the toast reports the
            // failure. The refresh and load-more flags keep their current values.
            loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
        }
        // Called last, so the gesture closes after the status has changed.
        finishRefreshLoad();
        return true;
    }

    /**
     * Worked case: a refresh with hasMore false, an empty list, two headers and a topBean set
     * skips the early return. It replaces the headers group and leaves datas holding only topBean.
     * A load more with hasMore false and a bottomBean, when the adapter already ends in a
     * NoDataBean, appends the page without a second bottom item.
     */
    public boolean onDataLoaded(boolean refresh, boolean hasMore, List<BaseBean> list, List<BaseBean> headers) {
        // 刷新时无数据和更多状态，加载空布局
        if (refresh && (list == null || list.size() < 1) && (headers == null || headers.size() < 1)) {
            // Only a refresh that carries nothing at all goes to finishLoading. A load more with
            // an empty list still continues, so the bottom item can be appended.
            return finishLoading(refresh);
        }
        // 处理刷新和加载的布局变化
        finishRefreshLoad();
        refreshLayout.setEnableRefresh(config.enableRefresh);
        // Load more stays on only when the page reports more data and the config also allows it.
        setLoadMoreEnabled(hasMore &&  config.enableLoadMore);
        // A null page is replaced with an empty list, so a top or bottom item can still be added
        // to it.
        if (list == null) {
            list = new ArrayList<>();
        }
        // 顶部无数据提示，没有刷新时的配置内容
        if (refresh && !hasMore && list.size() < 1 && null != config.topBean) {
            // Because of the else below, a page that receives topBean never also receives
            // bottomBean.
            list.add(config.topBean);
        }
        // 刷新或加载更多没有更多数据，尝试在列表尾添加无更多布局
        else if (!hasMore && null != config.bottomBean) {
            int count = adapter.getItemCount();
            // A refresh replaces the rows, so what the old list ends with does not count.
            if (count > 0 && !refresh) {
                Serializable lastObject = adapter.getItem(count - 1);
                if (null == lastObject || !(lastObject instanceof NoDataBean)) {
                    list.add(config.bottomBean);
                }
            } else {
                list.add(config.bottomBean);
            }
        }
        // A refresh replaces the datas group. The headers group is replaced only when new headers
        // are non-empty, so empty headers leave the previous ones in place.
        if (refresh) {
            if (headers != null && headers.size() > 0) {
                adapter.setGroup("headers", headers);
            }
            adapter.setGroup("datas", list);
            adapter.notifyDataSetChanged();
        } else {
            // A load more appends to the datas group only; headers are untouched.
            adapter.addToGroup("datas", list, true);
        }
        loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
        return true;
    }

    /**
     * itemListener stays set, so a later setItemListener call with a non-null listener builds a
     * new detector.
     */
    public void removeTouchDetector() {
        if (null != recyclerView && null != touchDetector) {
            recyclerView.removeOnItemTouchListener(touchDetector);
            touchDetector = null;
        }
    }

    /**
     * Stores both groups and the flag under the same keys that restoreState reads. Nothing is
     * stored when the bundle or the adapter is missing.
     */
    public void saveState(Bundle savedInstanceState) {
        if (null == savedInstanceState || null == adapter) {
            return;
        }
        savedInstanceState.putSerializable("headers", adapter.getOrCreateGroup("headers"));
        savedInstanceState.putSerializable("datas", adapter.getOrCreateGroup("datas"));
        savedInstanceState.putBoolean("enableLoadMore", enableLoadMore);
    }

    /**
     * Each group is read in its own try block, so a bad entry for one does not stop the other.
     * Returns true when at least one non-empty group was put back; an empty or missing list leaves
     * the adapter's current group alone.
     */
    public boolean restoreState(Bundle savedInstanceState) {
        if (null == savedInstanceState || null == adapter) {
            return false;
        }
        boolean ret = false;
        List<BaseBean> ls;
        try {
            ls = (List<BaseBean>) savedInstanceState.getSerializable("headers");
            if (null != ls && ls.size() > 0) {
                ret = true;
                adapter.setGroup("headers", ls);
            }
        } catch (Exception e) {
            // 恢复失败时忽略
        }
        try {
            ls = (List<BaseBean>) savedInstanceState.getSerializable("datas");
            if (null != ls && ls.size() > 0) {
                ret = true;
                adapter.setGroup("datas", ls);
            }
        } catch (Exception e) {
            // 恢复失败时忽略
        }
        // Reads the saved flag, falls back to config.enableLoadMore when the key is absent, and
        // applies it directly to the refresh layout.
        refreshLayout.setEnableLoadMore(savedInstanceState.getBoolean("enableLoadMore", config.enableLoadMore));
        return ret;
    }

    public ItemClickListener getItemListener() {
        return itemListener;
    }

    /**
     * When a detector already exists, setting a new listener only swaps this field, because the
     * gesture callbacks read ListPageView.this.itemListener at tap time instead of capturing it.
     */
    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
        if (null == itemListener && null != touchDetector) {
            recyclerView.removeOnItemTouchListener(touchDetector);
            touchDetector = null;
            return;
        }
        if(null != itemListener && null == touchDetector){
            touchDetector = new RecyclerGestureListener(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Guards against fields that are cleared or were never set when the gesture
                    // arrives.
                    if (null == ListPageView.this.itemListener || null == recyclerView || null == adapter) {
                        return false;
                    }
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (null == child) {
                        return true;
                    }
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (null == holder) {
                        return false;
                    }
                    // getAdapterPosition returns -1 (NO_POSITION) while an update is pending. The
                    // range test drops such taps, and also any position past the current item
                    // count.
                    int pos = holder.getAdapterPosition();
                    if (pos >= adapter.getItemCount() || pos < 0) {
                        return false;
                    }
                    // The item passed is whatever adapter.getItem returns for that adapter
                    // position.
                    ListPageView.this.itemListener.onItemClick(holder, adapter.getItem(pos), pos);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (null == ListPageView.this.itemListener || null == recyclerView || null == adapter) {
                        return;
                    }
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (null == child) {
                        return;
                    }
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (null == holder) {
                        return;
                    }
                    int pos = holder.getAdapterPosition();
                    if (pos >= adapter.getItemCount() || pos < 0) {
                        return;
                    }
                    ListPageView.this.itemListener.onItemLongClick(holder, adapter.getItem(pos), pos);
                }
            });
            // Touch interception is registered once. A later non-null listener finds touchDetector
            // set and skips this whole block.
            recyclerView.addOnItemTouchListener(touchDetector);
        }
    }

    /**
     * Each callback receives the holder under the finger, the adapter item at that position, and
     * the position itself.
     */
    public interface ItemClickListener{
        void onItemClick(RecyclerView.ViewHolder holder, Object item, int pos);
        void onItemLongClick(RecyclerView.ViewHolder holder, Object item, int pos);
    }

    /**
     * 创建配置中的 RecyclerView.LayoutManager
     */
    private RecyclerView.LayoutManager createLayoutManager(DataViewConfig config) {
        // Reads this.config rather than the parameter; init sets both to the same object before
        // calling here. Full span is reset first and turned on only in the staggered branch.
        // Example: spanCount 1 gives a linear list, spanCount 3 with spanType 1 gives a grid, and
        // spanCount 3 with any other spanType gives a staggered grid.
        adapter.setFullSpan(false);
        // 使用[LinearLayoutManager]应用一列
        if (this.config.spanCount <= 1) {
            // Each manager variant turns off predictive item animations and catches exceptions
            // from prefetch and layout, so they are not thrown up through RecyclerView.
            return new LinearLayoutManager(recyclerView.getContext()) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }

                @Override
                public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
                    try {
                        super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
                    } catch (IllegalArgumentException e) {

                    }
                }

                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        // 使用[GridLayoutManager]应用多列，按比例分配列宽
        else if (this.config.spanType == 1) {
            GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), this.config.spanCount) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }

                @Override
                public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
                    try {
                        super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
                    } catch (IllegalArgumentException e) {

                    }
                }

                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            };

            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // An item's span is its adapter span size as a share of 300, scaled to
                    // spanCount and truncated. For example, with spanCount 3, a size of 300
                    // gives 3, 200 gives 2 and 150 gives 1 (1.5 truncated).
                    return null == adapter ? ListPageView.this.config.spanCount : (int) ((adapter.getSpanSize(position) / 300f) * ListPageView.this.config.spanCount);
                }
            });
            return manager;
        }
        // 使用[StaggeredGridLayoutManager]应用多种列，列大小不一致
        else {
            StaggeredGridLayoutManager manger = new StaggeredGridLayoutManager(this.config.spanCount, StaggeredGridLayoutManager.VERTICAL) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
                @SuppressLint("RestrictedApi")
                @Override
                public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
                    try {
                        super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            };
            adapter.setFullSpan(true);
            return manger;
        }
    }

    /**
     * Order matters here. The config must be set before createLayoutManager reads it, and the
     * adapter must exist before cells are added and before createLayoutManager calls setFullSpan
     * on it.
     */
    private void init(Object target, Context context, DataViewConfig data, LoadingConfig loading, RefreshListener refreshListener) {

        this.listener = refreshListener;
        if (null == data) {
            data = new DataViewConfig();
        }
        this.config = data;
        if (null != loading) {
            loadingLayout.setLoadingConfig(loading);
        }
        if (scrollTopButton != null) {
            // The button starts hidden. It is wired to scrolling and clicks only when
            // showScrollTop is set.
            scrollTopButton.setVisibility(View.GONE);
            if (data.showScrollTop) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                        if (null == manager) {
                            return;
                        }
                        // check first item position
                        int offset = -1;
                        // GridLayoutManager extends LinearLayoutManager, so grid layouts take this
                        // branch too.
                        if (manager instanceof LinearLayoutManager) {
                            offset = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                        }
                        // check for staggered grid layout.
                        else if (manager instanceof StaggeredGridLayoutManager) {
                            // Passing null asks the manager to allocate the array; only the first
                            // span's position is used.
                            int[] indexs = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions((int[]) null);
                            if (null != indexs && indexs.length > 0) {
                                offset = indexs[0];
                            }
                        }
                        // -1 means no position was found, for example in an empty list or with
                        // another manager type, so the button is left as it is.
                        if (offset < 0) {
                            return;
                        }
                        // Shows the button once the first visible position passes 12: position 13
                        // shows it and position 12 hides it.
                        showScrollTop(offset > 12);
                    }
                });
                scrollTopButton.setOnClickListener(v -> {
                    recyclerView.scrollToPosition(0);
                    // The context here is the activity, or the root view's context when the View
                    // constructor was used.
                    if (context instanceof ListEventListener) {
                        ((ListEventListener)context).onScrollTopClick(v);
                    }
                });
            }
        }
        loadingLayout.setOnReloadListener(this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setEnableRefresh(data.enableRefresh);
        // Goes through setLoadMoreEnabled so the enableLoadMore field starts in step with the
        // layout.
        setLoadMoreEnabled(data.enableLoadMore);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(false);
        // "headers" and "datas" are the group names used throughout this class, and headers is
        // listed first.
        adapter = new CellRecyclerAdapter(refreshLayout.getContext(), context, "headers", "datas");
        // 回调上下文对象生成的列表适配器对象
        if (context instanceof ListEventListener) {
            ((ListEventListener)context).onAdapterCreated(adapter);
        }
        // 加入各种Cell
        if (null != data.cellIds && data.cellIds.length > 0) {
            // Ids that are zero or negative are skipped.
            for (int type : data.cellIds) {
                if (type > 0) {
                    adapter.addCellByType(type);
                }
            }
        }
        // 按配置加入类型为666的Cell
        if (data.enabled) {
            adapter.addCellByType(666);
        }
        // 加入无数据或空数据Cell
        adapter.addCell(NoDataItemCell.class);
        // Created after all cells are added and before the adapter is attached.
        RecyclerView.LayoutManager manager = createLayoutManager(data);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void showScrollTop(boolean visible) {
        // The "show" tag records the target state, so repeated scroll events while the button is
        // already shown or already hidden start no new animation.
        if (visible && !"show".equals(scrollTopButton.getTag())) {
            scrollTopButton.setTag("show");
            scrollTopButton.setVisibility(View.VISIBLE);
            // Fades in while sliding up 30 pixels over 360 ms; hiding runs the reverse.
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(scrollTopButton, "alpha", 0f, 1f);
            animatorSet.play(ObjectAnimator.ofFloat(scrollTopButton, "translationY", 30f, 0f)).with(alpha);
            animatorSet.setDuration(360);
            animatorSet.start();
        } else if (!visible && "show".equals(scrollTopButton.getTag())) {
            scrollTopButton.setTag(null);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(scrollTopButton, "alpha", 1f, 0f);
            animatorSet.play(ObjectAnimator.ofFloat(scrollTopButton, "translationY", 0f, 30f)).with(alpha);
            animatorSet.setDuration(360);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // If a show started during the fade-out, the tag is "show" again and the
                    // button stays visible.
                    if (!"show".equals(scrollTopButton.getTag())) {
                        scrollTopButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        }
    }

    public LoadingLayout getLoadingLayout() {
        return loadingLayout;
    }

    public CellRecyclerAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public DataViewConfig getConfig() {
        return config;
    }

    public ImageView getScrollTopButton() {
        return scrollTopButton;
    }

    /**
     * Example: rows [a, b, NoDataBean] with top false become [a, b, item, bottomBean]. When the
     * last row is neither an EmptyDataBean nor a NoDataBean, the item is simply added and no
     * bottom item is appended. A null item changes nothing and returns false.
     */
    public boolean addItem(boolean top, BaseBean item) {
        if (null == item) {
            return false;
        }
        boolean isNo = false;
        int count = adapter.getItemCount();
        if(count > 0){
            Serializable lastObject = adapter.getItem(count - 1);
            if (null != lastObject && (lastObject instanceof EmptyDataBean || lastObject instanceof NoDataBean)) {
                adapter.removeItem(count - 1, false);
                isNo = true;
            }
        }
        if (top) {
            adapter.getOrCreateGroup("datas").add(0, item);
        } else {
            adapter.getOrCreateGroup("datas").add(item);
        }
        // The bottom item is re-added only when a trailing empty or no-data row was removed and a
        // bottomBean is configured. A removed EmptyDataBean is therefore replaced by bottomBean.
        if (isNo && null != config.bottomBean) {
            adapter.getOrCreateGroup("datas").add(config.bottomBean);
        }
        // A full notify is used because the group list was edited directly.
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * The field and the layout are updated together. While refreshLayout is null, neither one
     * changes.
     */
    private void setLoadMoreEnabled(boolean enable){
        if (null != refreshLayout) {
            enableLoadMore = enable;
            refreshLayout.setEnableLoadMore(enable);
        }
    }
}
