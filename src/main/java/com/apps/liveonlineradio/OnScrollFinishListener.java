package com.apps.liveonlineradio;

import android.widget.AbsListView;

/**
 *  Scroll listener that calls {@link #onScrollFinished()} when the list has been
 *  scrolled to its last row.
 */
public abstract class OnScrollFinishListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            onScrollFinished();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    protected abstract void onScrollFinished();
}
