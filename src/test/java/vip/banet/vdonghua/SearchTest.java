/*
 * Drives SearchActivity against the ApiStandIn server and checks its two states. With no search,
 * it lists history from SearchHistoryStore below a header of hot keys. In search mode, it lists
 * results and loads more pages on scroll. The open, row and names helpers build the activity,
 * reach a list row by position through the ListView's visible children, and reduce items to text.
 * The last test drives SearchHistoryStore directly, checking its order, merging, paging and
 * deletes across a release.
 */
package vip.banet.vdonghua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.banet.vdonghua.AppRunner.*;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.url.action.UrlRouter;
import cn.quavatro.base.widget.loading.LoadingLayout;
import feature.search.data.store.history.SearchHistoryStore;
import vip.banet.vdonghua.bean.VideoFeedBean;
import vip.banet.vdonghua.bean.search.SearchKeyBean;
import vip.banet.vdonghua.ui.search.SearchActivity;
import vip.banet.vdonghua.ui.video.VideoDetailActivity;

/** Search: history and hot keys, search mode with results, and the search route. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends StandInTest {

    @After
    public void releaseHistory() {
        // Drops the store's loaded instance after each test, so the next test's getInstance builds
        // a new one instead of reusing this one.
        SearchHistoryStore.release();
    }

    private static SearchActivity open(String text) {
        grantPermissions();
        // The text extra is what the screen starts with: open("") gives the history view, while a
        // non-empty text searches at once, as the empty-result test shows.
        Intent intent = new Intent(app(), SearchActivity.class).putExtra("text", text);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Idles 50 ms so posted layout and first loads have run before the test looks.
        idleFor(50);
        return search;
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            // Anything that is not a SearchKeyBean is cast to VideoFeedBean, so any other item
            // type throws ClassCastException.
            names.add(item instanceof SearchKeyBean ? ((SearchKeyBean) item).getName() : ((VideoFeedBean) item).getTitle());
        }
        return names;
    }

    private static View row(ListView list, int position) {
        // setSelection scrolls the row into view. getChildAt counts from the first visible row, so
        // the position is shifted by getFirstVisiblePosition; e.g. position 12 with first visible
        // 10 is child 2.
        list.setSelection(position);
        idleFor(50);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void historyShowsHotKeysAndRowsThatSearchOrDelete() {
        SearchHistoryStore.getInstance().save("灯塔");
        SearchHistoryStore.getInstance().save("星河");
        SearchActivity search = open("");
        // History lists the newest save first.
        assertEquals(List.of("星河", "灯塔"), names(search.adapter.getItems()));
        waitFor(() -> search.headerViewHolder.hotTagContainer.getChildCount() > 0);
        // The header gets one view per hot key in the server's answer, 14 here.
        assertEquals(14, search.headerViewHolder.hotTagContainer.getChildCount());

        // Position 0 is the header, so row 2 is the second history item, 灯塔; its del button
        // removes it from both the list and the store.
        row(search.listView, 2).findViewById(R.id.del).performClick();
        assertEquals(List.of("星河"), names(search.adapter.getItems()));
        assertEquals(List.of("星河"), names(SearchHistoryStore.getInstance().query(50, 0)));

        // Row 1 is now 星河; tapping it searches that key and switches to search mode with one
        // result.
        row(search.listView, 1).performClick();
        assertTrue(search.searchMode);
        waitFor(() -> search.adapter.getItems().size() == 1);
        assertEquals("星河的故事", names(search.adapter.getItems()).get(0));
    }

    @Test
    public void hotKeyTapSearchesIt() {
        SearchActivity search = open("");
        waitFor(() -> search.headerViewHolder.hotTagContainer.getChildCount() > 0);
        TextView tag = (TextView) search.headerViewHolder.hotTagContainer.getChildAt(0);
        tag.performClick();
        assertEquals(tag.getText().toString(), search.searchEdit.getText().toString());
        assertTrue(search.searchMode);
    }

    @Test
    public void clearAsksFirstThenEmptiesTheHistory() {
        SearchHistoryStore.getInstance().save("灯塔");
        SearchActivity search = open("");
        search.headerViewHolder.findViewById(R.id.btn_clear_tags).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The clear button only opens the dialog; nothing is removed until it is confirmed.
        assertEquals(1, SearchHistoryStore.getInstance().query(50, 0).size());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs the work posted by the dialog button before the list and store are checked.
        idle();
        assertEquals(0, search.adapter.getItems().size());
        assertEquals(0, SearchHistoryStore.getInstance().query(50, 0).size());
    }

    @Test
    public void typedKeywordSearchesPagesAndIsRemembered() {
        SearchActivity search = open("");
        // Any text shows the clear button and gives the action button the search label; once a
        // search runs, the label switches to cancel.
        search.searchEdit.setText("的");
        assertEquals(View.VISIBLE, search.clearButton.getVisibility());
        assertEquals("搜索", search.actionButton.getText().toString());
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list may already ask for the next page on its own once the first one is laid out.
        waitFor(() -> search.adapter.getItems().size() >= 10);
        assertEquals("取消", search.actionButton.getText().toString());

        // Scrolls until the list holds 16 items, which needs at least one page beyond the first
        // ten.
        scrollUntil(search.listView, () -> search.adapter.getItems().size() == 16);
        // A submitted keyword is saved to history once, even though two pages were loaded.
        assertEquals(List.of("的"), names(SearchHistoryStore.getInstance().query(50, 0)));
        // The server separately records a search report for the keyword, which may arrive after
        // the results.
        waitFor(() -> standIn.getSearchReports().containsKey("的"));

        // In search mode, position 0 maps to the first result, and the detail intent must carry
        // that result's id.
        row(search.listView, 0).performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((VideoFeedBean) search.adapter.getItems().get(0)).getId(), detail.getLongExtra("id", 0));

        // Back leaves search mode and brings history back, now holding the new keyword.
        search.onBackPressed();
        assertTrue(!search.searchMode);
        assertEquals(List.of("的"), names(search.adapter.getItems()));
    }

    @Test
    public void emptyResultAndEmptyKeyword() {
        // A non-empty starting text searches at once; this keyword finds nothing, so the loading
        // layout ends in its empty state with the empty text.
        SearchActivity search = open("不存在");
        waitFor(() -> search.loadingLayout.getStatus() == LoadingLayout.STATUS_EMPTY);
        assertEquals("没有找到该内容信息",
                ((TextView) search.loadingLayout.emptyPage.findViewById(R.id.empty_text)).getText().toString());

        // Blank text sent through both the action button and the reload path must only show the
        // toast asking for a keyword.
        search.searchEdit.setText("  ");
        search.actionButton.performClick();
        search.onReload(null);
        idle();
        assertEquals("至少输入一个以上的关键字哦！", ShadowToast.getTextOfLatestToast());
        // The blank search never entered history; only the first keyword is there.
        assertEquals(List.of("不存在"), names(SearchHistoryStore.getInstance().query(50, 0)));
    }

    @Test
    public void searchRouteSearchesAtOnce() {
        // dispatchUrl returns true for the search route and records a started SearchActivity
        // intent. Robolectric does not launch started activities, so the test builds one from that
        // intent.
        assertTrue(UrlRouter.getInstance().dispatchUrl(app(), null, "/video/search?key=灯塔", false));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        grantPermissions();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Search mode is on straight after setup, with no typing.
        assertTrue(search.searchMode);
        waitFor(() -> search.adapter.getItems().size() == 1);
        assertEquals("灯塔奇遇记", names(search.adapter.getItems()).get(0));
    }

    @Test
    public void historyStoreKeepsOrderMergesRepeatsAndDeletes() {
        SearchHistoryStore store = SearchHistoryStore.getInstance();
        // Saves k0 through k54 in order, then saves k3 again.
        for (int i = 0; i < 55; i++) {
            store.save("k" + i);
        }
        store.save("k3");
        List<SearchKeyBean> page = store.query(50, 0);
        assertEquals(50, page.size());
        // The repeat moves k3 to the top instead of adding a row, so the newest-first page reads
        // k3, k54 and so on, and the total stays 55.
        assertEquals("k3", page.get(0).getName());
        assertEquals("k54", page.get(1).getName());
        assertEquals(55, store.query(100, 0).size());

        // Deleting k54 by its id leaves k53 right after k3.
        store.delete(page.get(1).getId());
        assertEquals("k53", store.query(2, 0).get(1).getName());
        SearchHistoryStore.release();
        // The instance loaded after release still holds 54 keys, so the delete was persisted, not
        // only held in memory.
        assertEquals(54, SearchHistoryStore.getInstance().query(100, 0).size());
        // An id of 0 is expected to empty the whole history.
        SearchHistoryStore.getInstance().delete(0);
        assertEquals(0, SearchHistoryStore.getInstance().query(100, 0).size());
    }
}
