/*
 * Runs a search screen with two modes. Before a query, the list shows stored search history under
 * a header of shuffled suggestion tags. After a query, it shows paged video results loaded by a
 * NetworkDataLoader presenter. onReload starts every search: it checks the trimmed text, sets
 * searchMode, removes the header, clears the shared adapter and asks for the first page, then
 * saves the keyword to history and reports it remotely. The presenter answers through the
 * DataLoadCallback methods, which fill the adapter and set the footer and loading layout, while
 * onScroll and the footer ask for later pages whenever the loading flag is clear.
 */
package vip.banet.vdonghua.ui.search;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import app.config.ConfigStore;
import app.loader.callback.DataLoadCallback;
import app.loader.NetworkDataLoader;
import app.log.Logger;
import app.net.ApiManager;
import app.ui.list.adapter.CellListAdapter;
import app.util.ToastUtil;

import cn.quavatro.base.bean.ResultModel;
import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.bean.common.DescInfoBean;
import cn.quavatro.base.core.ui.mvp.BaseMVPActivity;
import cn.quavatro.base.widget.loading.LoadingConfig;
import cn.quavatro.base.widget.loading.LoadingLayout;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import feature.search.data.store.history.SearchHistoryStore;
import feature.search.data.api.service.SearchService;

import vip.banet.vdonghua.R;
import vip.banet.vdonghua.bean.search.SearchKeyBean;
import vip.banet.vdonghua.cell.list.VideoSearchItemView;
import vip.banet.vdonghua.cell.list.search.SearchKeyView;
import vip.banet.vdonghua.common.widget.FooterView;
import vip.banet.vdonghua.ui.search.holder.HeaderViewHolder;

/**
 * One instance serves as every listener wired up in onCreate: scroll, reload, footer, text, editor
 * action, click and tag callbacks all land here.
 */
public class SearchActivity extends BaseMVPActivity<NetworkDataLoader> implements FooterView.FooterReloadListener, AbsListView.OnScrollListener, LoadingLayout.OnReloadListener, DataLoadCallback, TextWatcher, TextView.OnEditorActionListener, View.OnClickListener, HeaderViewHolder.OnTagActionListener {

    public LoadingLayout loadingLayout;
    public ListView listView;
    public FooterView footerView;
    /**
     * Set while a page request is in flight and also once no further page exists (loadNotData, or
     * loadDataCompleted with existNext false). While set, onScroll and onFooterReload request
     * nothing. It is cleared by loadDataError and by a completed page that has more to follow.
     */
    public boolean loading = false;
    public HeaderViewHolder headerViewHolder;
    /**
     * Transition names that startWithSharedElements puts on the caller's views, so the scene
     * transition can pair those views with this screen.
     */
    public static final String SHARED_ELEMENT_NAME_SEARCH_BG = "search_bg";
    public static final String SHARED_ELEMENT_NAME_SEARCH_TEXT = "search_text";
    public EditText searchEdit;
    public View clearButton;
    public TextView actionButton;
    public CellListAdapter adapter;
    /**
     * True from onReload until resetSearch. It decides whether back and the action button return
     * to history, gates onScroll paging, and picks the action button label.
     */
    public boolean searchMode = false;

    /**
     * Reads the configured keys off the main thread and hands the final list to the header on the
     * main thread in onPostExecute.
     */
    private void loadSearchKeys() {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            public List<String> doInBackground(Void... voids) {
                List<String> list = null;
                try {
                    // Any exception from reading the config or from the unchecked cast leaves list
                    // null, and the next step turns that into an empty list.
                    list = (List<String>) ConfigStore.getInstance().getObject("config", "search_keys", null);
                } catch (Exception ignore) {
                }
                if (null == list) {
                    list = new ArrayList<>();
                }
                // The built-in keys are used only when the configuration supplies none.
                if (list.size() < 1) {
                    String[] keys = "父与女,皮克斯,奥斯卡,熊的故事,牛羚,死神,月神,英国,神圣机器,被僵尸养大,迪士尼,提线木偶,神奇飞书,纸人".split(",");
                    for (String key : keys) {
                        list.add(key);
                    }
                }
                Collections.shuffle(list);
                // Shuffled, then cut to at most 15: the 14 built-in keys give 14 tags and 20
                // configured keys give 15.
                list = list.subList(0, Math.min(15, list.size()));
                return list;
            }

            @Override
            public void onPostExecute(List<String> tags) {
                // headerViewHolder is always non-null here, because onCreate builds it before
                // calling loadSearchKeys.
                headerViewHolder.setTags(tags);
            }
        }.execute();
    }

    /**
     * Passes no views, so the screen always opens with the plain fade launch. The search extra is
     * true only for non-empty text, and the method always returns true.
     */
    public static boolean start(Context ctx, String text) {
        SearchActivity.start(ctx, null, null, text, !TextUtils.isEmpty(text));
        return true;
    }

    public void updateActionState() {
        String value = searchEdit.getText().toString().trim();
        // The clear button is visible only when the text is non-blank.
        clearButton.setVisibility(value.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        // The first label shows in search mode or when the text is blank, and the second
        // otherwise. For example, typing "abc" in history mode shows the second label, and tapping
        // it runs onReload through onClick.
        actionButton.setText(searchMode || value.length() < 1 ? "取消" : "搜索");
    }

    public void resetSearch() {
        searchEdit.setText("");
        clearButton.setVisibility(View.INVISIBLE);
        // Removing and then re-adding leaves exactly one header, whether or not onReload had
        // removed it earlier.
        listView.removeHeaderView(headerViewHolder);
        listView.addHeaderView(headerViewHolder);
        searchMode = false;
        // History rows go into the same adapter that holds results; the SearchKeyView cell's
        // callback later receives these SearchKeyBean items.
        List<SearchKeyBean> his = SearchHistoryStore.getInstance().query(50, 0);
        loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
        adapter.getItems().clear();
        adapter.getItems().addAll(his);
        adapter.notifyDataSetChanged();
        // Per toggleKeyboard, the keyboard appears about 500 ms later, not at once.
        toggleKeyboard(true);
        footerView.setNoDataText("还没有搜索过内容呢!");
        // With no history, the footer shows the no-history text set just above.
        footerView.setStatus(his.size() <= 0 ? FooterView.STATE_NO_DATA : FooterView.STATE_HIDDEN);
    }

    @Override
    public boolean loadDataCompleted(String pathKey, boolean clean, boolean existNext, List<BaseBean> result, List<BaseBean> top) {
        // Only a first page (clean) with neither results nor top items counts as empty. An empty
        // later page falls through, and the footer then shows no-data if existNext is false.
        if (clean && (null == result || result.size() < 1) && (null == top || top.size() < 1)) {
            return this.loadNotData(pathKey, clean);
        }
        // For example, clean=true with 3 results and existNext=true hides the footer, replaces the
        // list with top plus those 3, and clears loading so scrolling can fetch the next page.
        // With existNext=false the footer shows no-data and loading stays set, which stops further
        // requests.
        footerView.setStatus(existNext ? FooterView.STATE_HIDDEN : FooterView.STATE_NO_DATA);
        loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
        if (clean) {
            adapter.getItems().clear();
        }
        // Top items are added only on a first page, so they appear once, at the head of the list.
        if (clean && null != top && top.size() > 0) {
            adapter.getItems().addAll(top);
        }
        if (null != result && result.size() > 0) {
            adapter.getItems().addAll(result);
        }
        adapter.notifyDataSetChanged();
        loading = !existNext;
        return true;
    }

    @Override
    public boolean loadDataError(String pathKey, boolean clean, int status, String msg) {
        Logger.logError("loadDataError:" + pathKey);
        // Cleared on error so the footer reload can retry. Its error state also stops onScroll from
        // retrying on its own.
        loading = false;
        // A first-page error shows the full-screen error, whose reload calls onReload. A
        // later-page error keeps the list and shows msg in the footer's error state, which
        // onFooterReload can retry.
        if (clean) {
            footerView.setStatus(FooterView.STATE_HIDDEN);
            loadingLayout.setStatus(LoadingLayout.STATUS_ERROR);
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        } else {
            loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
            footerView.setStatus(FooterView.STATE_ERROR);
            footerView.setText(msg);
        }
        return true;
    }

    @Override
    public boolean loadNotData(String pathKey, boolean clean) {
        // Set so no further page is requested after an empty answer.
        loading = true;
        if (clean) {
            footerView.setStatus(FooterView.STATE_HIDDEN);
            loadingLayout.setStatus(LoadingLayout.STATUS_EMPTY);
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        } else {
            footerView.setStatus(FooterView.STATE_NO_DATA);
            loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // In search mode, back returns to the history view instead of leaving the screen.
        if (searchMode) {
            resetSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClearHistoryTags() {
        // Only the positive button clears anything; the negative button just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("确认要删除所有历史搜索记录吗?")
                .setPositiveButton("确认", (dialog, which) -> {
                    //清空历史的搜索
                    adapter.getItems().clear();
                    // The in-memory list and footer are updated before the store, so the screen
                    // reflects the clear right away.
                    footerView.setStatus(FooterView.STATE_NO_DATA);
                    adapter.notifyDataSetChanged();
                    SearchHistoryStore.getInstance().delete(0);
                }).setNegativeButton("取消", (dialog, which) -> {
        }).show();
    }

    @Override
    public void onClick(View v) {
        // The action button (R.id.back) matches the label from updateActionState. In search mode
        // it resets to history; with typed text it searches; otherwise it hides the keyboard and
        // goes back.
        switch (v.getId()) {
            case R.id.id_clear:
                this.resetSearch();
                break;
            case R.id.back:
                if (searchMode) {
                    this.resetSearch();
                } else if (searchEdit.getText().length() > 0) {
                    onReload(v);
                } else {
                    toggleKeyboard(false);
                    this.onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchEdit = findViewById(R.id.search_edit);
        clearButton = this.findViewById(R.id.id_clear);
        actionButton = this.findViewById(R.id.back);
        // Built before loadSearchKeys runs, because that task's onPostExecute writes tags into it.
        headerViewHolder = new HeaderViewHolder(this, SearchActivity.this);
        loadSearchKeys();
        loadingLayout = findViewById(R.id.loading_layout);
        listView = this.findViewById(R.id.listView);
        // The footer is added before setAdapter below, an order ListView required before API 19.
        footerView = new FooterView(this, this);
        footerView.setNoDataText("暂无更多数据!");
        listView.addFooterView(footerView);
        listView.setOnScrollListener(SearchActivity.this);
        loadingLayout.setOnReloadListener(this);
        LoadingConfig config = new LoadingConfig();
        config.setAllPageBackgroundColor(R.color.windowBackground);
        config.setLoadingBackgroundColor(R.color.windowBackground);
        config.setErrorImage(R.mipmap.ic_error);
        config.setEmptyImage(R.mipmap.ic_empty);
        config.setEmptyText("没有找到该内容信息");
        loadingLayout.setLoadingConfig(config);
        adapter = new CellListAdapter(this.mCtx, null);
        adapter.addCell(new VideoSearchItemView(this));
        // History cell callback. With delete set, it drops the row from the list and the store and
        // shows no-data once the list is empty. Otherwise it fills the edit text with the name,
        // puts the cursor at the end and searches.
        adapter.addCell(new SearchKeyView(this, (keyBean, delete) -> {
            if (delete) {
                adapter.getItems().remove(keyBean);
                adapter.notifyDataSetChanged();
                SearchHistoryStore.getInstance().delete(keyBean.getId());
                if (adapter.getItems().size() < 1) {
                    footerView.setStatus(FooterView.STATE_NO_DATA);
                }
            } else {
                searchEdit.setText(keyBean.getName());
                searchEdit.setSelection(searchEdit.getText().length());
                onReload(null);
            }
        }));
        listView.setAdapter(adapter);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        clearButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // Runs last because it may call onReload or resetSearch, and both need the views, adapter
        // and listeners set above.
        this.handleIntent(getIntent());
        Slidr.attach(this, new SlidrConfig.Builder().position(SlidrPosition.LEFT).build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchHistoryStore.release();
        // searchEdit may still be null if onCreate stopped before assigning it.
        if (null != searchEdit) {
            searchEdit.removeTextChangedListener(this);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search IME action is consumed. Others return false, so the default editor
        // handling still applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.onReload(v);
            return true;
        }
        return false;
    }

    @Override
    public void onFooterReload(View view) {
        // The loading guard keeps a tap during an in-flight request from asking for the same page
        // twice.
        if (!loading && null != presenter) {
            loading = true;
            footerView.setStatus(FooterView.STATE_LOADING);
            presenter.loadMore();
            Logger.logError("onFooterReload:");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running screen goes through the same path as a launch: non-empty
        // text starts a new search, and empty text resets to history.
        this.handleIntent(intent);
    }

    @Override
    public void onReload(View view) {
        String str = searchEdit.getText().toString().trim();
        // Blank or whitespace-only input only shows a toast and leaves the mode and list
        // unchanged.
        if (str.length() < 1) {
            ToastUtil.show("至少输入一个以上的关键字哦！");
            return;
        }
        searchMode = true;
        toggleKeyboard(false);
        listView.removeHeaderView(headerViewHolder);
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        loadingLayout.setStatus(LoadingLayout.STATUS_LOADING);
        footerView.setNoDataText("暂无更多数据!");
        footerView.setStatus(FooterView.STATE_HIDDEN);
        if (null != presenter) {
            // Passes clean=true, so the callback replaces the list. For example, "abc" requests
            // the path "app/search/video?q=abc".
            presenter.loadPath("app/search/video?q=" + str, true);
        }
        Logger.logError("onReload:" + str);
        actionButton.setText("取消");
        // Every search started here is saved and reported, including a repeat of the same keyword.
        SearchHistoryStore.getInstance().save(str);
        recordSearch(str);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Automatic paging runs only in search mode, with more than 8 items counted (the footer
        // included), and never while the footer shows an error; the error state leaves retrying to
        // the footer tap.
        if (!this.loading && null != presenter && searchMode && totalItemCount > 8 && footerView.getStatus() != FooterView.STATE_ERROR) {
            // Number of items below the last visible one. For example, 20 items with 10 visible
            // from position 6 gives 4, which is 5 or fewer, so the next page is requested.
            int space = totalItemCount - visibleItemCount - firstVisibleItem;
            if (space <= 5) {
                loading = true;
                footerView.setStatus(FooterView.STATE_LOADING);
                presenter.loadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onTagClick(View v, String tag) {
        // A suggestion tag searches the same way as tapping a history row.
        searchEdit.setText(tag);
        searchEdit.setSelection(searchEdit.getText().length());
        onReload(null);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateActionState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * A null context is ignored. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK and no
     * transition. The text is trimmed, and null becomes empty. Shared elements are used only on
     * API 21 or later, from an Activity, and with at least one view given; otherwise the screen
     * starts with a fade, which is applied only for an Activity.
     */
    public static void start(Context context, View backgroundView, View search, String text, boolean searchMode) {
        if (null == context) {
            return;
        }
        boolean ac = context instanceof Activity;
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("text", null == text ? "" : text.trim());
        intent.putExtra("search", searchMode);
        if (!ac) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ac && (null != backgroundView || null != search)
        ) {
            SearchActivity.startWithSharedElements((Activity) context, backgroundView, search, intent);
        } else {
            context.startActivity(intent);
            if (ac) {
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    private void toggleKeyboard(boolean show) {
        // The 500 ms delay lets a show or hide requested during setup or a text change take effect
        // after the view settles. Hiding happens only when the input method reports itself active.
        searchEdit.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (show) {
                imm.showSoftInput(searchEdit, 0);
            } else if (imm.isActive()) {
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        }, 500);
    }

    private void handleIntent(Intent data) {
        // A missing intent or empty text leads to the history view instead of a search.
        if (null != data && !TextUtils.isEmpty(data.getStringExtra("text"))) {
            searchEdit.setText(data.getStringExtra("text"));
            searchEdit.setSelection(searchEdit.getText().length());
            onReload(null);
        } else {
            this.resetSearch();
        }
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.activity_search;
    }

    @Override
    public NetworkDataLoader createPresenter() {
        return new NetworkDataLoader(this);
    }

    @Override
    public boolean initViewDescInfo(String path, DescInfoBean descInfoBean) {
        return false;
    }

    private void recordSearch(String keyword) {
        // Empty keywords and keywords longer than 10 characters are not reported. For example, an
        // 11-character keyword is still searched and saved, but not sent here.
        if (TextUtils.isEmpty(keyword) || keyword.length() > 10) {
            return;
        }
        // A one-way report on the io scheduler. All four observer callbacks are empty, so the
        // response and any error have no effect on the screen.
        ApiManager.getService(SearchService.class)
                .search(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResultModel<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(
                            ResultModel<String>
                                    resp) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void startWithSharedElements(Activity context, View backgroundView, View search, Intent data) {
        // Nothing starts when both views are null. start() calls this only when at least one view
        // is given.
        if (null == backgroundView && null == search) {
            return;
        }
        List<Pair> pairs = new ArrayList<>();
        if (null != backgroundView) {
            ViewCompat.setTransitionName(backgroundView, SHARED_ELEMENT_NAME_SEARCH_BG);
            pairs.add(new Pair<>(backgroundView, SHARED_ELEMENT_NAME_SEARCH_BG));
        }
        if (null != search) {
            ViewCompat.setTransitionName(search, SHARED_ELEMENT_NAME_SEARCH_TEXT);
            pairs.add(new Pair<>(search, SHARED_ELEMENT_NAME_SEARCH_TEXT));
        }
        // Each given view is paired with the transition name set on it just above, and the pairs
        // become the options bundle for the launch.
        ContextCompat.startActivity(context, data, ActivityOptionsCompat.makeSceneTransitionAnimation(context, pairs.toArray(new Pair[pairs.size()])).toBundle());
    }

}
