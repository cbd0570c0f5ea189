package app.recycler.touch;

/**
 * Implemented by view holders that need a visual cue while active. ItemTouchCallback detects it
 * with instanceof.
 */
public interface ItemTouchHolder {

    /**
     * Called when the touch callback first registers an item being moved or swiped.
     * Implementations should update the item view to indicate its active state.
     */
    void onItemSelected();

    /**
     * Called when the touch callback has completed the move or swipe, and the active item
     * state should be cleared.
     */
    void onItemClear();
}
