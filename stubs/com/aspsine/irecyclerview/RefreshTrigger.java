// A small working replacement for IRecyclerView (com.aspsine.irecyclerview), written from the app's calls.
package com.aspsine.irecyclerview;

/**
 * Told by IRecyclerView how its refresh header moves, when the header view implements it.
 */
public interface RefreshTrigger {
    void onStart(boolean automatic, int headerHeight, int finalHeight);

    void onMove(boolean finished, boolean automatic, int moved);

    void onRefresh();

    void onRelease();

    void onComplete();

    void onReset();
}
