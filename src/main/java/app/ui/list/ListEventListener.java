/*
 * Callbacks a setup context receives for scroll-to-top clicks and adapter creation.
 */
package app.ui.list;

import android.view.View;

import app.ui.recycler.adapter.CellRecyclerAdapter;

public interface ListEventListener {

    void onScrollTopClick(View view);

    void onAdapterCreated(CellRecyclerAdapter adapter);
}
