package app.ui.list;

import d.e.a.a.c.j_2;

/**
 * onRefresh may receive null when PageListView triggers it from the loading layout's reload.
 */
public interface RefreshListener {

    void onLoadMore(@a.b.g0 j_2 refreshLayout);

    void onRefresh(@a.b.g0 j_2 refreshLayout);

}
