/*
 * Each test builds MainViewActivity, or TagVideoActivity from an id and title, against ApiStandIn
 * and waits for rows. It then pages, taps, pulls to refresh or goes offline, and checks the rows,
 * footer, loading layout or the intent started next. The feed's first page is the banner plus one
 * page of videos, and paging stops at 25 rows, where the footer reports no more data. The @Before
 * method brings the server online and grants the splash's permissions first.
 */
package vip.banet.vdonghua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.banet.vdonghua.AppRunner.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.quavatro.base.BaseApp;
import cn.quavatro.base.bean.banner.BannerBean;
import cn.quavatro.base.widget.loading.LoadingLayout;
import stubs.api.ApiStandIn;
import vip.banet.vdonghua.bean.VideoFeedBean;
import vip.banet.vdonghua.cell.list.search.BannerNewItemView;
import vip.banet.vdonghua.common.widget.FooterView;
import vip.banet.vdonghua.ui.fragment.TagsFragment;
import vip.banet.vdonghua.ui.fragment.VideoListFeedsFragment;
import vip.banet.vdonghua.ui.main.MainViewActivity;
import vip.banet.vdonghua.ui.tag.TagVideoActivity;
import vip.banet.vdonghua.ui.video.VideoDetailActivity;

/** The "最新" feed, the "分类" tags and a tag's video list, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
// Windows show under native graphics only, so the rows' pictures load as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest extends StandInTest {

    @Before
    public void grant() {
        // offlineFeedShowsItsCachedPages ends with the server offline, so each test turns it back
        // on.
        standIn.setOnline(true);
        grantPermissions();
    }

    private static <T extends Fragment> T tab(MainViewActivity main, Class<T> type) {
        // Returns the first fragment of the type among those the activity's manager holds, and
        // fails if the tab was never added.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(50);
    }

    private static VideoListFeedsFragment openFeed() {
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        VideoListFeedsFragment feed = tab(main, VideoListFeedsFragment.class);
        // After the first rows arrive, 600 ms of looper time lets the work they posted run before
        // the test reads the list.
        waitFor(() -> feed.adapter.getItems().size() > 0);
        idleFor(600);
        return feed;
    }

    @Test
    public void feedPagesUntilTheServerHasNoMore() {
        VideoListFeedsFragment feed = openFeed();
        assertTrue(feed.adapter.getItems().get(0) instanceof BannerBean);
        assertEquals(1 + ApiStandIn.PAGE_SIZE, feed.adapter.getItems().size());
        assertEquals("渔夫奇遇记", ((VideoFeedBean) feed.adapter.getItems().get(1)).getTitle());
        // The app requests images under the "img" path that pointAppAt set as its image host, so a
        // hit there shows the first video's thumbnail was requested.
        String thumbnail = "img" + ((VideoFeedBean) feed.adapter.getItems().get(1)).getIcon();
        waitFor(() -> standIn.getHits(thumbnail) > 0);

        // The first wait needs a second page, at least 21 rows; the second needs the final,
        // shorter page that makes 25. A further scroll to the end must add nothing.
        scrollUntil(feed.listView, () -> feed.adapter.getItems().size() >= 21);
        scrollUntil(feed.listView, () -> feed.adapter.getItems().size() == 25);
        assertEquals(FooterView.STATE_NO_DATA, feed.footerView.getStatus());
        scrollToEnd(feed.listView);
        idle();
        assertEquals(25, feed.adapter.getItems().size());
    }

    @Test
    public void pullingTheJellyHeaderRefreshesTheFeed() {
        VideoListFeedsFragment feed = openFeed();
        // Every page is in first, so no late page ends the refresh below.
        scrollUntil(feed.listView, () -> feed.adapter.getItems().size() == 25);
        idleFor(600);
        feed.listView.setSelection(0);
        idleFor(50);

        // Every event shares timestamp t. The press lands mid-height on adapter row 1, turned into
        // a child index by subtracting the first visible position. It then moves down in 50 px
        // steps to 500 px lower before release, all dispatched to the refresh layout.
        long t = SystemClock.uptimeMillis();
        // On the first video row, below the banner, whose pager keeps its own touches.
        View row = feed.listView.getChildAt(1 - feed.listView.getFirstVisiblePosition());
        int y0 = row.getTop() + row.getHeight() / 2;
        feed.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int y = y0 + 50; y <= y0 + 500; y += 50) {
            feed.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        feed.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y0 + 500, 0));
        idleFor(300);
        // 300 ms after release the refresh is still running. It ends with 11 rows, the first page
        // only, in place of all 25, and within 1000 ms more the layout has stopped refreshing.
        assertTrue(feed.refreshLayout.isRefreshing());
        waitFor(() -> feed.adapter.getItems().size() == 11);
        idleFor(1000);
        assertTrue(!feed.refreshLayout.isRefreshing());
        // The banner shows the pages built from the refreshed items, not the old ones.
        BannerNewItemView.BannerNewViewHolder banner = (BannerNewItemView.BannerNewViewHolder) feed.listView.getChildAt(0).getTag();
        // Child 0's tag is the banner's holder, and every view its pager holds must be among the
        // adapter's current pageViews.
        for (int i = 0; i < banner.pager.getChildCount(); i++) {
            assertTrue(((BannerNewItemView.BannerPagerAdapter) banner.pager.getAdapter()).pageViews.contains(banner.pager.getChildAt(i)));
        }
    }

    @Test
    public void feedTapOpensTheVideo() {
        VideoListFeedsFragment feed = openFeed();
        feed.listView.setSelection(2);
        idleFor(50);
        // After selection, position 2 is turned into a child index, and the detail intent must
        // carry that row's video id as a long "id" extra.
        feed.listView.getChildAt(2 - feed.listView.getFirstVisiblePosition()).performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((VideoFeedBean) feed.adapter.getItems().get(2)).getId(), detail.getLongExtra("id", 0));
    }

    @Test
    public void footerRetriesAFailedPage() {
        VideoListFeedsFragment feed = openFeed();
        // Offline after the first page, the next page fails; scrolling goes on until the footer
        // shows its error message. Back online, the footer's reload button fetches that page.
        standIn.setOnline(false);
        scrollUntil(feed.listView, () -> feed.footerView.getStatus() == FooterView.STATE_ERROR);
        assertEquals("连接服务器错误，数据加载失败!", feed.footerView.textView.getText().toString());

        standIn.setOnline(true);
        feed.footerView.reloadView.performClick();
        waitFor(() -> feed.adapter.getItems().size() >= 21);
    }

    @Test
    public void errorPageReloadsOnceTheServerIsBack() {
        // Offline from the start, the first load fails, so the loading layout shows its error page
        // and the refresh layout is hidden; after the reload tap the first page arrives and the
        // error page goes.
        standIn.setOnline(false);
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        VideoListFeedsFragment feed = tab(main, VideoListFeedsFragment.class);
        waitFor(() -> feed.loadingLayout.getStatus() == LoadingLayout.STATUS_ERROR);
        assertEquals(View.GONE, feed.refreshLayout.getVisibility());

        standIn.setOnline(true);
        feed.loadingLayout.errorPage.findViewById(R.id.error_reload_btn).performClick();
        waitFor(() -> feed.adapter.getItems().size() == 11);
        assertEquals(LoadingLayout.STATUS_NONE, feed.loadingLayout.getStatus());
    }

    @Test
    public void offlineFeedShowsItsCachedPages() {
        openFeed();
        // The first opening loads online and gets 500 ms to finish. exit() is then called and the
        // server goes offline, yet the second opening still shows 11 rows and no error page, so
        // they come from what the first run kept.
        idleFor(500);
        BaseApp.getApp().exit();
        standIn.setOnline(false);

        VideoListFeedsFragment feed = openFeed();
        assertEquals(11, feed.adapter.getItems().size());
        assertEquals(LoadingLayout.STATUS_NONE, feed.loadingLayout.getStatus());
    }

    @Test
    public void tagTapOpensTheTagList() {
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        TagsFragment tags = tab(main, TagsFragment.class);
        waitFor(() -> tags.adapter.getItems().size() == 5);
        idleFor(600);
        // Grid child 1 is the second of the five tags, and its intent carries id 2 and its title.
        tags.gridView.getChildAt(1).performClick();
        Intent tag = shadowOf(app()).getNextStartedActivity();
        assertEquals(TagVideoActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals(2L, tag.getLongExtra("id", 0));
        assertEquals("科幻", tag.getStringExtra("title"));
    }

    @Test
    public void tagListShowsItsVideosTitleAndBack() {
        Intent intent = new Intent(app(), TagVideoActivity.class).putExtra("id", 2L).putExtra("title", "科幻");
        TagVideoActivity list = Robolectric.buildActivity(TagVideoActivity.class, intent).setup().get();
        waitFor(() -> list.adapter.getItems().size() > 0);
        assertEquals("科幻", list.titleView.getText().toString());
        // Tag 2 has six rows, and tapping the left button finishes the activity.
        assertEquals(6, list.adapter.getItems().size());
        list.findViewById(R.id.left).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyTagListSaysSoAndStopsRefreshing() {
        Intent intent = new Intent(app(), TagVideoActivity.class).putExtra("id", 99L).putExtra("title", "空");
        TagVideoActivity list = Robolectric.buildActivity(TagVideoActivity.class, intent).setup().get();
        // Tag 99 has no videos, so the empty page shows the activity's own text, and 1000 ms later
        // the refresh layout must have stopped refreshing.
        waitFor(() -> list.loadingLayout.getStatus() == LoadingLayout.STATUS_EMPTY);
        assertEquals("该频道暂无推荐信息",
                ((TextView) list.loadingLayout.emptyPage.findViewById(R.id.empty_text)).getText().toString());
        idleFor(1000);
        assertTrue(!list.refreshLayout.isRefreshing());
    }
}
