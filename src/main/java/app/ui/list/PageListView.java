/*
 * Turns a RecyclerView, SmartRefreshLayout, LoadingLayout and optional scroll-to-top ImageView,
 * found by fixed ids, into one paged list controller. It is created with forActivity or forView
 * and then needs setup, which wires listeners, registers cell types on a new CellRecyclerAdapter,
 * picks a layout manager and sets ready; addData, setData, finishLoading and showError return
 * false until then. Pull, load-more and reload gestures are forwarded to the RefreshListener, and
 * results come back through setData, addData, finishLoading or showError; all but addData close
 * the pending refresh or load animation. Items sit in the adapter groups "headers", "datas" and
 * "footers"; saveState writes them to a Bundle and restoreState reads headers and datas back.
 */
package app.ui.list;

import androidx.annotation.NonNull;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import app.ui.recycler.adapter.CellRecyclerAdapter;
import app.ad.settings.DataViewConfig;
import app.ad.gesture.RecyclerGestureListener;

import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.core.adapter.recycler.cell.NoDataItemCell;
import cn.quavatro.base.widget.loading.LoadingConfig;
import cn.quavatro.base.widget.loading.LoadingLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PageListView implements LoadingLayout.OnReloadListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Gesture-based item touch listener; it exists only while a non-null ItemClickListener is set
     * through setItemListener.
     */
    public RecyclerGestureListener touchHandler = null;
    /**
     * Gate for every gesture callback and data method; false until setup finishes, and this class
     * never sets it back to false afterwards.
     */
    public boolean ready = false;
    public CellRecyclerAdapter adapter;
    /**
     * Caller's handler for refresh and load-more requests, assigned in setup.
     */
    public RefreshListener listener;
    /**
     * Never null once setup has run, since a default DataViewConfig replaces a null argument.
     */
    public DataViewConfig config;
    public RecyclerView recyclerView;
    public LoadingLayout loadingLayout;
    public SmartRefreshLayout refreshLayout;
    public ImageView scrollTopView;
    public ItemClickListener itemListener;

    /**
     * Views are looked up by fixed ids under group; an id missing from the layout leaves that
     * field null, and setup needs loadingLayout, refreshLayout and recyclerView to exist.
     */
    public PageListView(View group) {
        this.ready = false;
        loadingLayout = group.findViewById(R.id.loading_layout);
        refreshLayout = group.findViewById(R.id.refreshLayout);
        recyclerView = group.findViewById(R.id.recyclerview);
        scrollTopView = group.findViewById(R.id.id_list_scroll_top_arraw);
    }

    /**
     * Same lookups as the View constructor, made against the activity's content.
     */
    public PageListView(Activity activity) {
        this.ready = false;
        loadingLayout = activity.findViewById(R.id.loading_layout);
        refreshLayout = activity.findViewById(R.id.refreshLayout);
        recyclerView = activity.findViewById(R.id.recyclerview);
        scrollTopView = activity.findViewById(R.id.id_list_scroll_top_arraw);
    }

    /**
     * The "show" tag holds the target state, so repeated onScrolled calls with the same answer
     * start no new animation. Showing sets VISIBLE, then fades in while rising 30 pixels over 360
     * ms; hiding reverses both and sets GONE only when the fade ends.
     */
    private void animateScrollTop(boolean visible) {
        if (visible && !"show".equals(scrollTopView.getTag())) {
            scrollTopView.setTag("show");
            scrollTopView.setVisibility(View.VISIBLE);
            AnimatorSet animator = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(scrollTopView, "alpha", 0f, 1f);
            animator.play(ObjectAnimator.ofFloat(scrollTopView, "translationY", 30f, 0f)).with(alpha);
            animator.setDuration(360);
            animator.start();
        } else if (!visible && "show".equals(scrollTopView.getTag())) {
            scrollTopView.setTag(null);
            AnimatorSet animator = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(scrollTopView, "alpha", 1f, 0f);
            animator.play(ObjectAnimator.ofFloat(scrollTopView, "translationY", 0f, 30f)).with(alpha);
            animator.setDuration(360);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Rechecked because a show can begin while this fade-out runs; setting GONE
                    // then would undo that show.
                    if (!"show".equals(scrollTopView.getTag())) {
                        scrollTopView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }

    }

    /**
     * Does nothing before setup. A refresh is closed with a 500 ms delay and a load-more at once;
     * in any other state nothing is finished.
     */
    private void finishRefreshOrLoad() {
        if (null != refreshLayout && ready) {
            RefreshState state = refreshLayout.getState();
            if (state == RefreshState.Refreshing) {
                refreshLayout.finishRefresh(500);
            } else if (refreshLayout.getState() == RefreshState.Loading) {
                refreshLayout.finishLoadMore();
            }
        }
    }

    public CellRecyclerAdapter getAdapter() {
        return adapter;
    }

    public LoadingLayout getLoadingLayout() {
        return loadingLayout;
    }

    public ItemClickListener getItemListener() {
        return itemListener;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public DataViewConfig getConfig() {
        return config;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Ignored until setup has set ready; afterwards passed straight to the caller's listener.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (!ready) {
            return;
        }
        listener.onLoadMore(refreshLayout);
    }

    /**
     * Same gate as onLoadMore before forwarding the refresh.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (!ready) {
            return;
        }
        listener.onRefresh(refreshLayout);
    }

    /**
     * Runs from the loading layout's reload action: shows the loading state, closes any pending
     * refresh or load animation, then asks the listener for a refresh with a null layout, a
     * first-page reload not started by a pull.
     */
    @Override
    public void onReload(View view) {
        if (!ready) {
            return;
        }
        loadingLayout.setStatus(LoadingLayout.STATUS_LOADING);
        finishRefreshOrLoad();
        listener.onRefresh(null);
    }

    public static PageListView forActivity(Activity activity) {
        return new PageListView(activity);
    }

    public static PageListView forView(View parent) {
        return new PageListView(parent);
    }

    /**
     * Must be called once, after construction and before any data method, since it ends by setting
     * ready. context goes to the adapter and, if it implements ListEventListener, is told of
     * adapter creation and scroll-top clicks. A null loadingConfig keeps the layout's own
     * settings. Returns this so it can be chained after forActivity or forView.
     */
    public PageListView setup(Object context, DataViewConfig dataConfig, LoadingConfig loadingConfig, RefreshListener listener) {

        this.listener = listener;
        this.config = null == dataConfig ? new DataViewConfig() : dataConfig;
        // config loading
        if (null != loadingConfig) {
            loadingLayout.setLoadingConfig(loadingConfig);
        }
        // Without the button in the layout, all scroll-to-top wiring is skipped; with it, the
        // button starts hidden.
        if (null != scrollTopView) {
            scrollTopView.setVisibility(View.GONE);
            if (this.config.showScrollTop) {
                // The scroll listener and click handler exist only when showScrollTop is set.
                // Otherwise the button stays GONE for good.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (null == layoutManager) {
                            return;
                        }
                        // Stays -1 for layout managers other than linear or staggered;
                        // GridLayoutManager takes the linear branch because it extends
                        // LinearLayoutManager.
                        int pos = -1;
                        if (layoutManager instanceof LinearLayoutManager) {
                            pos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                            // Staggered grids report one first position per span; only the first
                            // span's value is used.
                            int[] firstPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions((int[]) null);
                            if (null != firstPositions && firstPositions.length > 0) {
                                pos = firstPositions[0];
                            }
                        }
                        // Negative positions, such as NO_POSITION (-1) from an empty list, leave
                        // the button unchanged.
                        if (pos < 0) {
                            return;
                        }
                        // 超过第 12 个位置时显示回到顶部按钮
                        animateScrollTop(pos > 12);
                    }
                });
                // Jumps to position 0 without smooth scrolling; the context callback runs after
                // the jump has been requested.
                scrollTopView.setOnClickListener(view -> {
                    recyclerView.scrollToPosition(0);
                    if (context instanceof ListEventListener) {
                        ((ListEventListener) context).onScrollTopClick(view);
                    }
                });
            }
        }
        // 设置控件
        this.loadingLayout.setOnReloadListener(this);
        this.refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        this.refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        // Initial gesture switches come from config; setData, finishLoading and showError change
        // them later.
        this.refreshLayout.setEnableRefresh(this.config.enableRefresh);
        this.refreshLayout.setEnableLoadMore(this.config.enableLoadMore);

        // Fixed behaviour: load-more may trigger on its own near the end and even when content
        // does not fill the view, over-scroll bounce is off, and the footer does not follow
        // content once no more data is flagged.
        this.refreshLayout.setEnableAutoLoadMore(true);
        this.refreshLayout.setEnableScrollContentWhenLoaded(true);

        this.refreshLayout.setEnableOverScrollBounce(false);
        this.refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        this.refreshLayout.setEnableFooterFollowWhenNoMoreData(false);

        //  page adapter
        this.adapter = new CellRecyclerAdapter(this.refreshLayout.getContext(), context, "headers", "datas");
        // adapter created listener
        if (context instanceof ListEventListener) {
            ((ListEventListener) context).onAdapterCreated(this.adapter);
        }

        // 默认注册
        int[] cellIds = this.config.cellIds;
        // Zero and negative ids are skipped. A null or empty array registers nothing.
        if (null != cellIds && cellIds.length > 0) {
            for (int cellId : cellIds) {
                if (cellId > 0) {
                    this.adapter.addCellByType(cellId);
                }
            }
        }
        // config.enabled registers one more cell type under a fixed id, after the configured ones.
        if (this.config.enabled) {
            this.adapter.addCellByType(666);
        }
        // 无数据类型
        this.adapter.addCell(NoDataItemCell.class);

        // Built after the adapter exists because createLayoutManager sets the adapter's full-span
        // flag; the adapter is attached last.
        this.recyclerView.setLayoutManager(createLayoutManager(this.config));
        this.recyclerView.setAdapter(this.adapter);
        // Flipping ready only at the end keeps gestures and data calls inert until listeners,
        // cells and layout are all in place.
        this.ready = true;
        return this;
    }

    public ImageView getScrollTopView() {
        return scrollTopView;
    }

    /**
     * Writes the three adapter groups under their group names; nothing is written before setup has
     * created the adapter. enableLoadMore is not written here, so restoreState falls back to
     * config unless the caller stores that key.
     */
    public void saveState(Bundle outState) {
        if (null == outState) {
            return;
        }
        if (null != adapter) {
            outState.putSerializable("headers", adapter.getOrCreateGroup("headers"));
            outState.putSerializable("datas", adapter.getOrCreateGroup("datas"));
            outState.putSerializable("footers", adapter.getOrCreateGroup("footers"));
        }
    }

    /**
     * Adds one item to the "datas" group, at the front when prefix is true and at the end
     * otherwise, then redraws the whole list. Returns false before setup or for null data.
     */
    public boolean addData(boolean prefix, BaseBean data) {
        if (!ready) {
            return false;
        }
        if (null == data) {
            return false;
        }
        int c = adapter.getItemCount();
        // If the last adapter item is of the topBean or bottomBean class it is removed first,
        // whichever end the new item goes to. Classes are compared by name, so any instance of
        // that class counts. Example: 5 items with a bottom marker last removes position 4, then
        // adds.
        if ((config.topBean != null || config.bottomBean != null) && c > 0) {
            Object source = adapter.getItem(c - 1);
            boolean removed = false;
            if (config.bottomBean != null && source.getClass().getName().equals(config.bottomBean.getClass().getName())) {
                removed = true;
            } else if (config.topBean != null && source.getClass().getName().equals(config.topBean.getClass().getName())) {
                removed = true;
            }
            if (removed) {
                adapter.removeItem(c - 1, false);
            }
        }
        if (prefix) {
            adapter.getOrCreateGroup("datas").add(0, data);
        } else {
            adapter.getOrCreateGroup("datas").add(data);
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * With force, all groups are cleared and the loading layout gets STATUS_EMPTY, whatever the
     * config holds.
     */
    public boolean finishLoading(boolean force) {
        if (!ready) {
            return false;
        }
        finishRefreshOrLoad();
        // Refresh follows config again, undoing the lock showError sets on an empty list, while
        // load-more is turned off whatever config says.
        this.refreshLayout.setEnableRefresh(this.config.enableRefresh);
        this.refreshLayout.setEnableLoadMore(false);
        if (force) {
            adapter.clearGroups(true);
            loadingLayout.setStatus(LoadingLayout.STATUS_EMPTY);
        } else if (null != config.topBean && null == config.bottomBean) {
            int count = adapter.getOrCreateGroup("datas").size();
            if (count > 0 && null != config.bottomBean) {
                // ignore
            } else if (count < 1) {
                if (null != config.topBean) {
                    // ignore
                }
            }
        } else {
            // 追加底部条目
            if (null != config.bottomBean) {
                // With a bottom marker configured and items showing, the overlay is cleared and
                // the marker appended unless the last item already has its class, so repeated
                // calls add it once.
                if ((adapter.getItemCount() > 0)) {
                    loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
                    Object source = adapter.getItem(adapter.getItemCount() - 1);
                    if (!source.getClass().getName().equals(config.bottomBean.getClass().getName())) {
                        List<BaseBean> tmp = new ArrayList<>();
                        tmp.add(config.bottomBean);
                        adapter.addToGroup("datas", tmp, true);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Handles one page of results: isRefresh replaces the first page, otherwise datas is appended;
     * load-more stays on only when hasMore and config.enableLoadMore are both true. Returns false
     * before setup.
     */
    public boolean setData(boolean isRefresh, boolean hasMore, Collection datas, Collection headers) {
        if (!ready) {
            return false;
        }
        // An empty first page with no headers counts as no data and goes to finishLoading(true),
        // which clears all groups and shows STATUS_EMPTY.
        if (isRefresh && (null == datas || datas.size() < 1) && (null == headers || headers.size() < 1)) {
            return this.finishLoading(isRefresh);
        }
        finishRefreshOrLoad();
        this.refreshLayout.setEnableRefresh(this.config.enableRefresh);
        this.refreshLayout.setEnableLoadMore(hasMore && this.config.enableLoadMore);
        // 追加到集合
        if (null == datas) {
            // A null datas becomes a new list so marker rows can be added; a non-null collection
            // passed in is itself extended by those adds.
            datas = new ArrayList<BaseBean>();
        }
        // Reached with an empty datas on refresh only when headers were non-empty; with no further
        // pages the topBean becomes the sole data row.
        if (isRefresh && !hasMore && datas.size() < 1 && null != config.topBean) {
            // 没有数据时，添加顶部条目
            datas.add(config.topBean);
        } else if (!hasMore && null != config.bottomBean) {
            // The bottom marker is appended unless every item already has its class. Example: [a,
            // b] becomes [a, b, bottom], while [bottom] stays as it is. An empty last page, such
            // as a load-more returning nothing, still gets the marker.
            if (datas.size() > 0) {
                boolean appendType = false;
                for (Object item : datas) {
                    if (!item.getClass().getName().equals(config.bottomBean.getClass().getName())) {
                        appendType = true;
                        break;
                    }
                }
                // 追加底部
                if (appendType) {
                    datas.add(config.bottomBean);
                }
            } else {
                datas.add(config.bottomBean);
            }
        }
        if (isRefresh) {
            // A refresh always drops footers, replaces headers only when new ones are given,
            // otherwise keeping the old ones, and replaces datas.
            adapter.setGroup("footers", null);
            if (null != headers && headers.size() > 0) {
                adapter.setGroup("headers", headers);
            }
            adapter.setGroup("datas", datas);
            // 数据改变
            adapter.notifyDataSetChanged();
        } else {
            // Appended pages go through addToGroup without the whole-list notify used on refresh.
            adapter.addToGroup("datas", datas, true);
        }
        loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
        return true;
    }

    /**
     * Shows the message as a short toast; "" + error prints a null message as the text null. With
     * nothing listed the error screen is shown and both gestures are locked until setData or
     * finishLoading re-enable refresh; with items listed they stay visible and only the overlay is
     * cleared.
     */
    public boolean showError(String error) {
        if (!ready) {
            return false;
        }
        Toast.makeText(AppContextHolder.getContext(), "" + error, Toast.LENGTH_SHORT).show();
        if (adapter.getItemCount() < 1) {
            loadingLayout.setStatus(LoadingLayout.STATUS_ERROR);
            // 显示错误的情况下不可执行下拉刷新
            this.refreshLayout.setEnableRefresh(false);
            this.refreshLayout.setEnableLoadMore(false);
        } else {
            loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
        }
        finishRefreshOrLoad();
        return true;
    }

    /**
     * Returns true when a non-empty headers or datas list is in the bundle, even if setGroup then
     * throws; false when bundle or the adapter is null. Each group is read inside its own try, so
     * a failing entry does not stop the other.
     */
    public boolean restoreState(Bundle bundle) {
        boolean success = false;
        if (null != bundle && null != adapter) {
            //  page adapter
            try {
                List headers = (List) bundle.getSerializable("headers");
                if (null != headers && headers.size() > 0) {
                    try {
                        adapter.setGroup("headers", headers);
                    } catch (Exception e) {

                    }
                    success = true;
                }
            } catch (Exception e) {

            }
            try {
                List datas = (List) bundle.getSerializable("datas");
                if (null != datas && datas.size() > 0) {
                    try {
                        adapter.setGroup("datas", datas);
                    } catch (Exception e) {

                    }
                    success = true;
                }
            } catch (Exception e) {
            }
            // Falls back to config.enableLoadMore when the bundle has no "enableLoadMore" entry.
            this.refreshLayout.setEnableLoadMore(bundle.getBoolean("enableLoadMore", this.config.enableLoadMore));
            return success;
        }
        return false;
    }

    /**
     * spanCount of 1 or less gives a linear list. spanType exactly 1 gives a grid with
     * spanCount spans. Anything else gives a vertical staggered grid with spanCount spans. Only
     * the staggered case leaves full span switched on, which is why it is reset to false first.
     */
    private RecyclerView.LayoutManager createLayoutManager(DataViewConfig config) {
        adapter.setFullSpan(false);
        if (this.config.spanCount <= 1) {
            // Each variant swallows IllegalArgumentException from prefetch and prints
            // IndexOutOfBoundsException from layout, so such base-class failures skip that pass
            // instead of crashing; predictive item animations are off in all three.
            return new LinearLayoutManager(this.recyclerView.getContext()) {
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

                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            };
        }
        // Grid spans are set per item by the lookup below rather than being uniform.
        if (this.config.spanType == 1) {
            GridLayoutManager layoutManager = new GridLayoutManager(this.recyclerView.getContext(), this.config.spanCount) {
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

                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            };
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The span is scaled from adapter.getSpanSize(position) and truncated. With
                    // spanCount 2, a value of 300 gives 2 and 150 gives 1. Without an adapter each
                    // item takes spanCount.
                    return PageListView.this.adapter == null ?
                            PageListView.this.config.spanCount :
                            (int) ((PageListView.this.adapter.getSpanSize(position) / 300f) * PageListView.this.config.spanCount);
                }
            });
            return layoutManager;
        }
        // Unlike the other two, the staggered prefetch override catches every Exception.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(this.config.spanCount, RecyclerView.VERTICAL) {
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

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        adapter.setFullSpan(true);
        return layoutManager;
    }

    /**
     * A non-null listener creates one RecyclerGestureListener if none exists; a later non-null
     * listener reuses it, because the callbacks read itemListener at event time. Passing null
     * removes and drops the handler.
     */
    public void setItemListener(ItemClickListener itemClickListener) {
        this.itemListener = itemClickListener;
        if (null == itemClickListener && null != touchHandler) {
            this.recyclerView.removeOnItemTouchListener(touchHandler);
            touchHandler = null;
            return;
        }
        if (null != itemClickListener && null == touchHandler) {
            touchHandler = new RecyclerGestureListener(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(MotionEvent e) {
                    // Presses outside any row, or on a row without a valid adapter position, are
                    // dropped.
                    if (null != itemListener && null != recyclerView && null != adapter) {
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (null != childView) {
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                            if (null != holder) {
                                int index = holder.getAdapterPosition();
                                // Only an index within [0, adapter.getItemCount()) reaches the listener, so
                                // holders of removed rows are ignored.
                                if (index < adapter.getItemCount() && index >= 0) {
                                    itemListener.onItemLongClick(holder, adapter.getItem(index), index);
                                }
                            }
                        }
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (null != itemListener && null != recyclerView && null != adapter) {
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        // Returns true for a tap on empty space or a delivered click, false for a
                        // row whose position is not valid.
                        if (null == childView) {
                            return true;
                        }
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                        if (null != holder) {
                            int index = holder.getAdapterPosition();
                            if (index < adapter.getItemCount() && index >= 0) {
                                itemListener.onItemClick(holder, adapter.getItem(index), index);
                                return true;
                            }
                        }
                        return false;
                    }
                    return false;
                }
            });
            this.recyclerView.addOnItemTouchListener(touchHandler);
        }
    }

    /**
     * Detaches the gesture handler but keeps itemListener; calling setItemListener with a non-null
     * listener afterwards creates a fresh handler.
     */
    public void removeTouchListener() {
        if (null != this.recyclerView && null != touchHandler) {
            this.recyclerView.removeOnItemTouchListener(touchHandler);
            touchHandler = null;
        }
    }

    /**
     * item is adapter.getItem(index), and index is the holder's adapter position, checked against
     * the item count before the call.
     */
    public interface ItemClickListener {

        void onItemClick(RecyclerView.ViewHolder holder, Object item, int index);

        void onItemLongClick(RecyclerView.ViewHolder holder, Object item, int index);
    }
}
