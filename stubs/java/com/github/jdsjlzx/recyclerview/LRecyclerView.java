// Stand-in for LRecyclerView: a RecyclerView that refreshes on a pull-down at the top and loads more when the last row shows.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private LScrollListener scrollListener;
    private boolean refreshing;
    private boolean lastRowShown;
    private boolean pullFromTop;
    private float downY;

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) {
                    if (dy > 0) {
                        scrollListener.onScrollUp();
                    } else if (dy < 0) {
                        scrollListener.onScrollDown();
                    }
                    scrollListener.onScrolled(dx, dy);
                }
                checkLoadMore(dy);
            }
        });
    }

    private void checkLoadMore(int dy) {
        boolean shown = false;
        if (getLayoutManager() instanceof LinearLayoutManager && getAdapter() != null) {
            int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            shown = last >= 0 && last == getAdapter().getItemCount() - 1;
        }
        // Load-more fires only on the downward scroll that first brings the last row into view,
        // and no loading footer is shown, unlike the library, which adds its own footer.
        if (shown && !lastRowShown && dy > 0 && !refreshing && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
        lastRowShown = shown;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullFromTop = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                float pull = ev.getY() - downY;
                // A refresh starts on release after a pull of more than 60 dp from the top (180 px
                // at density 3); no pull-down header is drawn, unlike the library.
                if (pullFromTop && !canScrollVertically(-1) && pull > 60 * getResources().getDisplayMetrics().density
                        && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                pullFromTop = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        scrollListener = listener;
    }
}
