package app.recycler.touch;

import androidx.recyclerview.widget.ItemTouchHelper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Touch hooks for view holders that implement ItemTouchHolder and adapters that implement
 * ItemMoveListener. Holders and adapters of other types are passed over without error.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    // Both switches of the base callback are turned off.
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    // Selection changed: any state other than idle means an item is being dragged or swiped.
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state is not forwarded here. The end of an interaction reaches the holder
        // through onItemClear in the method below.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHolder) {
            ((ItemTouchHolder) viewHolder).onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    // Moves an item onto a target of the same view type and tells the adapter.
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false refuses the move, so the adapter is not called when these two values
        // differ.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // The move counts as accepted even when the adapter does not implement ItemMoveListener.
        return true;
    }

    // Movement flags: grids drag in all four directions, lists only up and down; no swipe.
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final int dragFlags;

        // Any other layout manager, including a null one, gets vertical dragging only.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }

        return makeMovementFlags(dragFlags, 0);
    }

    // Swipe handler.
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // they can not swiped to delete
    }

    // Clears the item once the interaction is over.
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemTouchHolder) {
            ((ItemTouchHolder) viewHolder).onItemClear();
        }
        // The holder is cleared before the base class finishes its own cleanup.
        super.clearView(recyclerView, viewHolder);
    }
}
