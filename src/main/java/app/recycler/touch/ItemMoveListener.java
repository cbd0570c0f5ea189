package app.recycler.touch;

/**
 * Implemented by the adapter. ItemTouchCallback calls it only after both holders pass its type
 * check.
 */
public interface ItemMoveListener {

    /**
     * Called when an item is dragged from one position to another.
     */
    void onItemMove(int fromPosition, int toPosition);
}
