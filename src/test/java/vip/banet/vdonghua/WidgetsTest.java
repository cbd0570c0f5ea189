/*
 * Exercises the tag editor dialog, the custom GridLayout, the looping banner pager and banner
 * cell, JellyRefreshLayout's height attributes, DataViewBean matching, and the list and recycler
 * adapters, each on a bare FragmentActivity built per test. The tag tests share openEditor and the
 * Reports listener, which turns each callback into one string so that a whole sequence of reports
 * is compared in one assert. Row positions in those tests follow the editor's single list, with
 * its non-tag rows included.
 */
package vip.banet.vdonghua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vip.banet.vdonghua.AppRunner.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.tag.adapter.TagDragAdapter;
import app.ui.list.adapter.CellListAdapter;
import app.ui.recycler.adapter.CellRecyclerAdapter;
import app.widget.loop.LoopPagerAdapter;
import cn.quavatro.base.bean.banner.BannerBean;
import cn.quavatro.base.bean.banner.BannerItemBean;
import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.bean.common.ImageBean;
import cn.quavatro.base.module.dataview.bean.DataViewBean;
import cn.quavatro.base.module.tagdrag.bean.TagInterface;
import cn.quavatro.base.module.tagdrag.dialog.TagSelectDialog;
import cn.quavatro.base.widget.grid.GridLayout;
import cn.quavatro.base.widget.loopview.view.LoopViewPager;
import lib.base.core.helper.adapter.ItemAdapter;
import uk.co.lormetix.jellyrefresh.JellyRefreshLayout;
import vip.banet.vdonghua.cell.list.BannerItemView;

/** The tag editor, the grid layout, banner pagers, jelly heights and the list adapters. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Every bean shares the same fixed extra arguments and differs only in its name and the app/
     * path built from it.
     */
    private static ArrayList<DataViewBean> tags(String... names) {
        ArrayList<DataViewBean> list = new ArrayList<>();
        for (String name : names) {
            list.add(new DataViewBean(name, "app/" + name, new int[]{10}, true, true, "", ""));
        }
        return list;
    }

    private static List<String> names(List<TagInterface> tags) {
        List<String> names = new ArrayList<>();
        for (TagInterface tag : tags) {
            names.add(tag.getName());
        }
        return names;
    }

    /** Records what the editor reports. */
    static class Reports implements TagDragAdapter.Listener {
        /**
         * Holds one entry per callback; a change report reads as the three bracketed name lists,
         * for example [推荐] [冒险, 治愈] [科幻, 喜剧].
         */
        final List<String> events = new ArrayList<>();

        public void onTagsChanged(List<TagInterface> cores, List<TagInterface> users, List<TagInterface> others) {
            events.add(names(cores) + " " + names(users) + " " + names(others));
        }

        public void onTagClick(View view, TagInterface tag) {
            events.add("tap " + tag.getName());
        }
    }

    /**
     * Shows the dialog with 推荐 as core tag, 科幻 and 治愈 as own tags and 冒险 and 喜剧 as others; idle()
     * commits the dialog and idleFor(100) lets the list lay out, since row() reads view holders
     * that exist only for laid-out positions.
     */
    private static RecyclerView openEditor(FragmentActivity host, TagSelectDialog dialog, Reports reports) {
        dialog.showWithTags(host.getSupportFragmentManager(), tags("推荐"), tags("科幻", "治愈"), tags("冒险", "喜剧"), reports);
        idle();
        RecyclerView list = dialog.getView().findViewById(R.id.recyclerView);
        idleFor(100);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException when the position has no bound holder, for instance before
        // layout has run.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tagTapOutsideEditModeReportsItAndCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TagSelectDialog dialog = new TagSelectDialog();
        Reports reports = new Reports();
        RecyclerView list = openEditor(host, dialog, reports);
        // Seven rows: the five tags plus two others. Row 0 carries the edit button and subtitle,
        // and the taps below place 推荐 at 1, 科幻 at 2, 治愈 at 3, and the other tags at 5 and 6.
        assertEquals(7, list.getAdapter().getItemCount());
        row(list, 3).performClick();
        idle();
        // Outside edit mode a tap only reports the tag and dismisses the dialog, so the
        // tags_select fragment is gone.
        assertEquals(List.of("tap 治愈"), reports.events);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("tags_select"));
    }

    @Test
    public void editModeMovesTagsBetweenListsAndReportsThemOnDone() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Reports reports = new Reports();
        RecyclerView list = openEditor(host, new TagSelectDialog(), reports);
        TextView edit = row(list, 0).findViewById(R.id.editbtn);
        edit.performClick();
        // The edit button turns into 完成 (done); pressing it again ends editing and sends one
        // change report.
        assertEquals("完成", edit.getText().toString());
        idleFor(500);

        // In edit mode, tapping the other tag 冒险 at row 5 adds it to the own tags and tapping the
        // own tag 科幻 at row 2 moves it out; these taps report nothing, and the pauses let item
        // animations finish before the next holder lookup.
        row(list, 5).performClick();
        idleFor(1000);
        row(list, 2).performClick();
        idleFor(1000);
        TagDragAdapter adapter = (TagDragAdapter) list.getAdapter();
        assertEquals(List.of("治愈", "冒险"), names(adapter.getMyTags()));

        // After the moves the own tags sit at rows 2 and 3, so moving 2 to 3 swaps them, and the
        // final report puts 科幻 at the front of the others.
        adapter.onItemMove(2, 3);
        assertEquals(List.of("冒险", "治愈"), names(adapter.getMyTags()));
        row(list, 0).findViewById(R.id.editbtn).performClick();
        idle();
        assertEquals(List.of("[推荐] [冒险, 治愈] [科幻, 喜剧]"), reports.events);
    }

    @Test
    public void longPressEntersEditModeAndMovesOnlyOwnTags() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = openEditor(host, new TagSelectDialog(), new Reports());
        // A long press on the own tag 科幻 enters edit mode, which the header subtitle (drag to
        // change order) shows.
        row(list, 2).performLongClick();
        assertEquals("拖拽改变顺序", ((TextView) row(list, 0).findViewById(R.id.subtitle)).getText().toString());
        TagDragAdapter adapter = (TagDragAdapter) list.getAdapter();
        // Rows 5 and 6 hold other tags, and a move between them leaves the own tags unchanged.
        adapter.onItemMove(5, 6);
        assertEquals(List.of("科幻", "治愈"), names(adapter.getMyTags()));
    }

    @Test
    public void gridLaysItemsInSquareCellsAndReportsTaps() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GridLayout grid = new GridLayout(host);
        List<Integer> taps = new ArrayList<>();
        grid.setOnItemClickListener((parent, view, pos) -> taps.add(pos));
        grid.setAdapter(new ItemAdapter() {
            public int getCount() {
                return 5;
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = new TextView(parent.getContext());
                cell.setText("格" + position);
                return cell;
            }
        });
        // Width 300 with five cells: cell 4 shares cell 1's left edge on a lower row, which means
        // three columns, and each cell's height equals its width.
        host.setContentView(grid, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        idleFor(50);
        assertEquals(5, grid.getChildCount());
        View fifth = grid.getChildAt(4);
        assertEquals(fifth.getWidth(), fifth.getHeight());
        assertEquals(grid.getChildAt(1).getLeft(), fifth.getLeft());
        assertTrue(fifth.getTop() > 0);
        fifth.performClick();
        assertEquals(List.of(4), taps);
    }

    @Test
    public void tagBeansMatchByKeyAndClonesKeepTheirCacheMode() {
        // The first argument is the key: two beans with the same name but keys k1 and k2 differ,
        // while against another TagInterface the name decides, and a null name does not match 动画.
        DataViewBean one = new DataViewBean("k1", "动画", "app/a", new int[]{10}, true, true, "", "", true, 1, 1);
        DataViewBean two = new DataViewBean("k2", "动画", "app/b", new int[]{10}, true, true, "", "", true, 1, 1);
        assertFalse(one.equals(two));
        assertTrue(one.equals((TagInterface) () -> "动画"));
        assertFalse(one.equals((TagInterface) () -> null));
        // clone() carries the cache mode over, 3600 here.
        one.setCacheMode(3600);
        assertEquals(3600, one.clone().getCacheMode());
    }

    @Test
    public void bannerPagerGivenItsItemsAfterAttachingPlaysOnItsOwn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoopViewPager pager = new LoopViewPager(host);
        // The pager is attached and laid out before it gets an adapter; after one duration plus a
        // 100 ms margin it has moved on by exactly one page without a touch.
        host.setContentView(pager, new ViewGroup.LayoutParams(300, 150));
        idle();
        pager.setAdapter(new LoopPagerAdapter(List.of(new BannerItemBean("一", "http://img/1"), new BannerItemBean("二", "http://img/2"))));
        int first = pager.getCurrentItem();
        idleFor(pager.getDuration() + 100);
        assertEquals(first + 1, pager.getCurrentItem());
    }

    @Test
    public void bannerCellShowsNewItemsBoundAtTheSamePosition() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BannerItemView cell = new BannerItemView(host);
        BannerItemView.BannerViewHolder holder = (BannerItemView.BannerViewHolder) cell.onCreateViewHolder(new FrameLayout(host), 1);
        BannerBean first = new BannerBean();
        first.setItemBeans(List.of(new BannerItemBean("一", "http://img/1")));
        BannerBean second = new BannerBean();
        second.setItemBeans(List.of(new BannerItemBean("二", "http://img/2"), new BannerItemBean("三", "http://img/3")));
        // Binding a second BannerBean to the same holder at the same position must replace the
        // pager's data rather than keep the first bean's single item.
        cell.getModelView(holder, first, 0, holder.itemView);
        cell.getModelView(holder, second, 0, holder.itemView);
        assertEquals(second.getItemBeans(), holder.getPager().getAdapter().getDataList());
    }

    @Test
    public void jellyRefreshHeightComesFromItsOwnAttribute() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JellyRefreshLayout layout = new JellyRefreshLayout(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pullHeight, "100dp").addAttribute(R.attr.refreshHeight, "70dp").build());
        float dp = host.getResources().getDisplayMetrics().density;
        assertEquals(70 * dp, layout.refreshHeight, 0.5f);
        assertEquals(100 * dp, layout.pullHeight, 0.5f);
    }

    @Test
    public void rowsWithoutTheirOwnCellEachGetAnEmptyView() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = new ListView(host);
        // Two image rows with no cell of their own still get two distinct views, not one shared
        // instance.
        list.setAdapter(new CellListAdapter(host, new ArrayList<>(List.of(image(1), image(2)))));
        host.setContentView(list);
        idleFor(50);
        assertEquals(2, list.getChildCount());
        assertNotSame(list.getChildAt(0), list.getChildAt(1));
    }

    /** Records where the adapter says rows were inserted. */
    static class Inserts extends RecyclerView.AdapterDataObserver {
        final List<String> ranges = new ArrayList<>();

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Each insert is kept as start+count, such as 1+2.
            ranges.add(positionStart + "+" + itemCount);
        }
    }

    private static ImageBean image(long id) {
        ImageBean bean = new ImageBean("http://img/" + id, 1, 1);
        bean.setId(id);
        return bean;
    }

    @Test
    public void groupsKeepTheirOrderAndInsertsReportTheirPositions() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The group names given here fix display order, and a group not named here, like extra,
        // goes after them. Trace: headers [1] and footers [9] are set; datas 2,3 insert at 1 (1+2)
        // and 4 at 3 (3+1); header 5 goes after 1 (1+1); extra 7 lands at 6 after 9 (6+1).
        // setGroup reports no range insert here.
        CellRecyclerAdapter adapter = new CellRecyclerAdapter(host, host, "headers", "datas", "footers");
        Inserts inserts = new Inserts();
        adapter.registerAdapterDataObserver(inserts);
        adapter.setGroup("headers", List.of(image(1)));
        adapter.setGroup("footers", List.of(image(9)));
        adapter.addToGroup("datas", List.of(image(2), image(3)), true);
        adapter.addToGroup("datas", List.of(image(4)), true);
        adapter.addItem("headers", image(5), true);
        adapter.addToGroup("extra", List.of(image(7)), true);

        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(((BaseBean) adapter.getItem(i)).getId());
        }
        assertEquals(List.of(1L, 5L, 2L, 3L, 4L, 9L, 7L), ids);
        assertEquals(List.of("1+2", "3+1", "1+1", "6+1"), inserts.ranges);

        // Removing position 2 drops id 2, so id 3 moves up to position 2; setting position 99,
        // past the end, returns false.
        assertTrue(adapter.removeItem(2, false));
        assertEquals(3L, ((BaseBean) adapter.getItem(2)).getId());
        assertFalse(adapter.setItem(99, image(8), false));
    }
}
