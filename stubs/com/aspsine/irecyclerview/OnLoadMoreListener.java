// A small working replacement for IRecyclerView (com.aspsine.irecyclerview), written from the app's calls.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
