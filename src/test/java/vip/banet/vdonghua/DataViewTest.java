/*
 * Each test opens DataViewActivity, or a DataViewFragment in a plain host, with a DataViewBean
 * from bean(). It lets ApiStandIn answer the load and checks what the recycler, its refresh layout
 * and its LoadingLayout show. The inherited standIn is turned offline to make loads fail and back
 * online before a reload. The tid in the path chooses the answer: 99 gives no rows, 2 fills seven,
 * and 1 at least ten.
 */
package vip.banet.vdonghua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.banet.vdonghua.AppRunner.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.ad.settings.DataViewConfig;
import app.loader.NetworkDataLoader;
import app.ui.dataview.pager.DataViewPagerAdapter;
import app.ui.dataview.pager.DataViewStatePagerAdapter;
import app.ui.list.ListPageView;
import app.ui.list.PageListView;
import app.ui.list.RefreshListener;
import app.ui.recycler.adapter.CellRecyclerAdapter;
import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.bean.common.NoDataBean;
import cn.quavatro.base.core.adapter.recycler.cell.BannerItemCell;
import cn.quavatro.base.core.adapter.recycler.cell.NoDataItemCell;
import cn.quavatro.base.core.adapter.recycler.cell.NullRecyclerItemCell;
import cn.quavatro.base.module.dataview.DataViewActivity;
import cn.quavatro.base.module.dataview.DataViewFragment;
import cn.quavatro.base.module.dataview.bean.DataViewBean;
import cn.quavatro.base.widget.loading.LoadingConfig;
import cn.quavatro.base.widget.loading.LoadingLayout;

/** Data-view list screens and their cells, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataViewTest extends StandInTest {

    /**
     * Only the path, span and spanType vary; the cell ids, the empty-page text and the bottom-row
     * title stay fixed and are read back later. As the tests show, span 1 gives a
     * LinearLayoutManager, span 3 with spanType 1 a three-column grid, and span 2 with spanType 2
     * a staggered grid.
     */
    private static DataViewBean bean(String path, int span, int spanType) {
        return new DataViewBean("k", "列表", path, new int[]{10, 20}, true, true, "空空如也", "到底了", true, span, spanType);
    }

    private static ActivityController<DataViewActivity> open(DataViewBean bean) {
        // Under Robolectric, DataViewActivity.start only records the intent, so the test takes it
        // from the application's queue and builds the activity by hand. The controller is returned
        // so tests can recreate the activity or send it a new intent.
        grantPermissions();
        DataViewActivity.start(app(), DataViewActivity.class, bean);
        return Robolectric.buildActivity(DataViewActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
    }

    private static CellRecyclerAdapter adapter(DataViewActivity activity) {
        return (CellRecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
    }

    @Test
    public void listPagesToTheNoMoreRowWithCellsByType() {
        DataViewActivity list = open(bean("app/recommend/home", 1, 1)).get();
        CellRecyclerAdapter adapter = adapter(list);
        // The home path's first page gives at least 11 rows: a banner at position 0 whose pager
        // holds two pages, and a NullRecyclerViewHolder at position 1.
        waitFor(() -> adapter.getItemCount() >= 11);
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        assertTrue(recycler.getLayoutManager() instanceof LinearLayoutManager);
        // 100 ms lets the recycler lay out, so the holders exist and the banner's height can be
        // compared with its layout params.
        idleFor(100);
        BannerItemCell.BannerViewHolder banner = (BannerItemCell.BannerViewHolder) recycler.findViewHolderForAdapterPosition(0);
        assertEquals(2, banner.viewPager.getAdapter().getDataList().size());
        assertTrue(banner.viewPager.getHeight() >= banner.viewPager.getLayoutParams().height);
        assertTrue(banner.viewPager.autoPlay);
        // Auto-play is on while the banner is bound, and recycling its holder turns it off.
        adapter.onViewRecycled(banner);
        assertTrue(!banner.viewPager.autoPlay);
        assertTrue(recycler.findViewHolderForAdapterPosition(1) instanceof NullRecyclerItemCell.NullRecyclerViewHolder);

        // Loads more as a user's pull at the end would; the refresh layout runs one load at a time.
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // A load starts only while the layout is idle, so no second request starts while one is
        // running. Each round gives 50 ms of looper time and 20 ms of wall time, and 200 rounds
        // bound the wait.
        for (int i = 0; i < 200 && adapter.getItemCount() < 26; i++) {
            if (refresh.getState() == RefreshState.None) {
                refresh.autoLoadMore();
            }
            idleFor(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(26, adapter.getItemCount());
        // At 26 rows the last one is the bottom NoDataBean, so a direct onLoadMore call must add
        // nothing, and that row keeps the title given in the bean.
        list.dataViewHelper.onLoadMore(null);
        idle();
        assertEquals(26, adapter.getItemCount());
        assertEquals("到底了", ((NoDataBean) adapter.getItem(adapter.getItemCount() - 1)).getTitle());
    }

    @Test
    public void spanChoosesGridOrStaggered() {
        RecyclerView grid = open(bean("app/recommend/tags", 3, 1)).get().findViewById(R.id.recyclerview);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Both activities are open in one test, and each takes its layout manager from its own
        // bean.
        RecyclerView staggered = open(bean("app/recommend/tags", 2, 2)).get().findViewById(R.id.recyclerview);
        assertEquals(2, ((StaggeredGridLayoutManager) staggered.getLayoutManager()).getSpanCount());
    }

    @Test
    public void emptyAndErrorPagesShowAndReload() {
        DataViewActivity empty = open(bean("app/recommend/tag?tid=99", 1, 1)).get();
        LoadingLayout emptyLayout = empty.findViewById(R.id.loading_layout);
        // With no rows for tid=99, the loading layout switches to its empty page, which shows the
        // bean's empty text.
        waitFor(() -> emptyLayout.getStatus() == LoadingLayout.STATUS_EMPTY);
        assertEquals("空空如也", ((TextView) emptyLayout.emptyPage.findViewById(R.id.empty_text)).getText().toString());

        // Offline before the build, the first load fails into the error page. Once back online,
        // the reload tap brings rows and returns the status to none.
        standIn.setOnline(false);
        DataViewActivity failed = open(bean("app/recommend/tag?tid=3", 1, 1)).get();
        LoadingLayout errorLayout = failed.findViewById(R.id.loading_layout);
        waitFor(() -> errorLayout.getStatus() == LoadingLayout.STATUS_ERROR);
        standIn.setOnline(true);
        errorLayout.errorPage.findViewById(R.id.error_reload_btn).performClick();
        waitFor(() -> adapter(failed).getItemCount() > 0);
        assertEquals(LoadingLayout.STATUS_NONE, errorLayout.getStatus());
    }

    @Test
    public void fragmentKeepsItsRowsAcrossARestore() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DataViewFragment fragment = new DataViewFragment();
        Bundle args = new Bundle();
        // The bean goes under the "data" argument, and commitNow attaches the fragment before the
        // wait. Seven rows are the six rows of tid=2 plus the bottom row.
        args.putSerializable("data", bean("app/recommend/tag?tid=2", 1, 1));
        fragment.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "list").commitNow();
        waitFor(() -> fragment.dataViewHelper.adapter.getItemCount() == 7);

        // The server is offline during recreate, so the seven rows of the restored fragment cannot
        // come from a fresh load; they must survive through saved state.
        standIn.setOnline(false);
        host.recreate();
        DataViewFragment restored = (DataViewFragment) host.get().getSupportFragmentManager().findFragmentByTag("list");
        assertEquals(7, restored.dataViewHelper.adapter.getItemCount());
    }

    @Test
    public void newBeanSwapsTheListAndReloads() {
        ActivityController<DataViewActivity> controller = open(bean("app/recommend/tag?tid=2", 1, 1));
        waitFor(() -> adapter(controller.get()).getItemCount() == 7);
        // The new intent carries a different bean under the same "data" key. Reaching ten or more
        // rows shows the seven tid=2 rows were replaced by the tid=1 load.
        controller.newIntent(new Intent(app(), DataViewActivity.class).putExtra("data", bean("app/recommend/tag?tid=1", 1, 1)));
        waitFor(() -> adapter(controller.get()).getItemCount() >= 10);
    }

    @Test
    public void pageListViewShowsTheSameDataOnAView() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = host.getLayoutInflater().inflate(R.layout.item_list_refresh_view, null);
        host.setContentView(root);
        DataViewConfig config = new DataViewConfig();
        config.cellIds = new int[]{10, 20};
        config.spanCount = 1;
        config.spanType = 1;
        config.enableLoadMore = true;
        config.bottomBean = new NoDataBean("到底了");
        // One-element arrays let the loader's callback and the refresh listener refer to objects
        // created after them. Every finished load is handed to setData on the page.
        PageListView[] page = new PageListView[1];
        NetworkDataLoader<?>[] loader = new NetworkDataLoader[1];
        loader[0] = new NetworkDataLoader<>(new NetRulesTest.Recorder() {
            @Override
            public boolean loadDataCompleted(String path, boolean isRefresh, boolean hasMore, List<BaseBean> dataList, List<BaseBean> headers) {
                return page[0].setData(isRefresh, hasMore, dataList, headers);
            }
        });
        page[0] = PageListView.forView(root).setup(host, config, new LoadingConfig(), new RefreshListener() {
            public void onRefresh(RefreshLayout layout) {
                loader[0].loadPathWithParams("app/recommend/tag?tid=2", true, 0, 0, "");
            }

            public void onLoadMore(RefreshLayout layout) {
                loader[0].loadMore();
            }
        });
        // onReload starts the first load; seven rows means the six rows of tid=2 with the bottom
        // NoDataBean at index 6.
        page[0].onReload(null);
        waitFor(() -> page[0].getAdapter().getItemCount() == 7);
        assertTrue(page[0].getAdapter().getItem(6) instanceof NoDataBean);

        // Removing the bottom row and then finishing with no more pages puts a NoDataBean back at
        // index 6.
        assertTrue(page[0].getAdapter().removeItem(6, true));
        page[0].finishLoading(false);
        assertTrue(page[0].getAdapter().getItem(6) instanceof NoDataBean);

        View other = host.getLayoutInflater().inflate(R.layout.item_list_refresh_view, null);
        // A ListPageView with no host and no listener is only asked to reload, and the test needs
        // only that this call not throw.
        new ListPageView(null, other, config, new LoadingConfig(), null).onReload(null);
    }

    @Test
    public void pagersGiveAnInvalidBeanAPageThatShowsItsError() {
        // Round 0 uses DataViewPagerAdapter and round 1 DataViewStatePagerAdapter, each over one
        // valid bean and one empty bean.
        for (int i = 0; i < 2; i++) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            List<DataViewBean> beans = List.of(bean("app/recommend/tag?tid=2", 1, 1), new DataViewBean());
            ViewPager pager = new ViewPager(host);
            // Fragment pager adapters need a container id on the ViewPager, so one is generated
            // before the adapter is set.
            pager.setId(View.generateViewId());
            host.setContentView(pager);
            pager.setAdapter(i == 0 ? new DataViewPagerAdapter(host.getSupportFragmentManager(), beans)
                    : new DataViewStatePagerAdapter(host.getSupportFragmentManager(), beans));
            idle();
            // Fragment 1 is the page built from the empty DataViewBean, and its loading layout
            // must report an error instead of loading.
            DataViewFragment invalid = (DataViewFragment) host.getSupportFragmentManager().getFragments().get(1);
            assertEquals(LoadingLayout.STATUS_ERROR, invalid.dataViewHelper.loadingLayout.getStatus());
        }
    }
}
