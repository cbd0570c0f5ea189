/*
 * Adds one hook to BaseAdapter. It receives the parent, the index and the removed view, and does
 * nothing unless a subclass overrides it.
 */
package lib.base.core.helper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of the grid layout's items; told when an item view is taken out.
 */
public abstract class ItemAdapter extends BaseAdapter {
    public void onViewRemoved(ViewGroup parent, int index, View view) {
    }
}
