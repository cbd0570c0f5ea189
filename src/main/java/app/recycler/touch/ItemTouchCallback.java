package app.recycler.touch;

import a.v.b.m;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Touch hooks for view holders that implement ItemTouchHolder and adapters that implement
 * ItemMoveListener. Holders and adapters of other types are passed over without error.
 */
public class ItemTouchCallback extends m.f_2 {

    // Both switches of the base callback are turned off.
    @Override
    public boolean b() {
        return false;
    }

    @Override
    public boolean c() {
        return false;
    }

    // Selection changed: any state other than idle (0) means an item is being dragged or swiped.
    @Override
    public void a(RecyclerView.d0 viewHolder, int actionState) {
        // The idle state is not forwarded here. The end of an interaction reaches the holder
        // through onItemClear in the method below.
        if (actionState != 0 && viewHolder instanceof ItemTouchHolder) {
            ((ItemTouchHolder) viewHolder).onItemSelected();
        }

        super.a(viewHolder, actionState);
    }

    // Moves an item onto a target of the same view type and tells the adapter.
    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.d0 viewHolder, RecyclerView.d0 target) {
        // Returning false refuses the move, so the adapter is not called when these two values
        // differ.
        if (viewHolder.j() != target.j()) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(viewHolder.h(), target.h());
        }
        // The move counts as accepted even when the adapter does not implement ItemMoveListener.
        return true;
    }

    // Movement flags: grids drag in all four directions, lists only up and down; no swipe.
    @Override
    public int c(RecyclerView recyclerView, RecyclerView.d0 viewHolder) {
        final RecyclerView.o layoutManager = recyclerView.getLayoutManager();
        final int dragFlags;

        // Any other layout manager, including a null one, gets vertical dragging only.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = 15; // up | down | left | right
        } else {
            dragFlags = 3; // up | down
        }

        return m.f_2.d(dragFlags, 0);
    }

    // Swipe handler.
    @Override
    public void b(RecyclerView.d0 viewHolder, int direction) {
        // they can not swiped to delete
    }

    // Clears the item once the interaction is over.
    @Override
    public void a(RecyclerView recyclerView, RecyclerView.d0 viewHolder) {
        if (viewHolder instanceof ItemTouchHolder) {
            ((ItemTouchHolder) viewHolder).onItemClear();
        }
        // The holder is cleared before the base class finishes its own cleanup.
        super.a(recyclerView, viewHolder);
    }
}
