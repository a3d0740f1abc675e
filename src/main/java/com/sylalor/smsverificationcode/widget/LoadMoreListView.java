/*
 * Turns reaching the end of the list into a single load request. The view registers itself as its
 * own scroll listener, so any other setOnScrollListener call would replace this behaviour. The
 * loading flag is the shared state: onScroll sets it before calling onloadMore, and only
 * setLoadCompleted clears it. The owner must therefore call setLoadCompleted after each load,
 * whether it succeeds or fails, or no further page is requested.
 */
package com.sylalor.smsverificationcode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its OnLoadMoreListener for more once it is scrolled to the last row, and
 * not again until setLoadCompleted().
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadCompleted() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 10 rows and 4 visible starting at row 6, 6 + 4 = 10 reaches the end and
        // triggers a load; an empty list (total 0) never triggers one.
        if (!loading && onLoadMoreListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            onLoadMoreListener.onloadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onloadMore();
    }
}
