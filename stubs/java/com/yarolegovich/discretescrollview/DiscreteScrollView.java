// Stand-in for DiscreteScrollView of the discretescrollview library (no registry serves it): a
// RecyclerView with its items in one scrolling row, the item nearest the middle snapping to it.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener {
        void onScrollStart(@NonNull ViewHolder currentHolder, int adapterPosition);

        void onScrollEnd(@NonNull ViewHolder currentHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable ViewHolder currentHolder, @Nullable ViewHolder newCurrent);
    }

    public interface ScrollListener {
        void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable ViewHolder currentHolder, @Nullable ViewHolder newCurrent);
    }

    public interface OnItemChangedListener {
        void onCurrentItemChanged(@Nullable ViewHolder currentHolder, int adapterPosition);
    }

    private final LinearLayoutManager layout;
    private final List<ScrollStateChangeListener> stateListeners = new ArrayList<>();
    private final List<ScrollListener> scrollListeners = new ArrayList<>();
    private final List<OnItemChangedListener> itemListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer transformer;
    private int transitionMillis = 300;
    private boolean slideOnFling;
    private int slideThreshold;
    private int current = NO_POSITION;
    private int lastState = SCROLL_STATE_IDLE;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs go only to RecyclerView, so this stub always starts horizontal and ignores an
        // orientation set in XML, which the library's DiscreteScrollView reads from its
        // dsv_orientation attribute; here only setOrientation changes it.
        layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView view, State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(view.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        return Math.min(super.calculateTimeForScrolling(dx), transitionMillis);
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
        // The library's DiscreteScrollView throws when setLayoutManager is called with a layout
        // manager other than its own. This stub keeps RecyclerView's setLayoutManager, so a later
        // call can replace this layout while fling and offsetFromMiddle still read the orientation
        // from the one set here.
        setLayoutManager(layout);
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void setOrientation(DSVOrientation orientation) {
        layout.setOrientation(orientation.layoutOrientation);
    }

    // Items beyond the visible ones whose views are kept ready.
    public void setOffscreenItems(int items) {
        setItemViewCacheSize(items);
    }

    public void setOverScrollEnabled(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
        transformItems();
    }

    // With slide on fling, a fling faster than the threshold slides past several items;
    // any other fling moves one item.
    public void setSlideOnFling(boolean slide) {
        slideOnFling = slide;
    }

    public void setSlideOnFlingThreshold(int threshold) {
        slideThreshold = threshold;
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener listener) {
        stateListeners.add(listener);
    }

    public void removeScrollStateChangeListener(ScrollStateChangeListener listener) {
        stateListeners.remove(listener);
    }

    public void addScrollListener(ScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeScrollListener(ScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener listener) {
        itemListeners.add(listener);
    }

    public void removeItemChangedListener(OnItemChangedListener listener) {
        itemListeners.remove(listener);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int velocity = layout.getOrientation() == LinearLayoutManager.HORIZONTAL ? velocityX : velocityY;
        if (Math.abs(velocity) < getMinFlingVelocity() || current == NO_POSITION
                || slideOnFling && Math.abs(velocity) > slideThreshold) {
            return super.fling(velocityX, velocityY);
        }
        int target = current + (velocity > 0 ? 1 : -1);
        if (target >= 0 && target < getAdapter().getItemCount()) {
            smoothScrollToPosition(target);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (current == NO_POSITION) {
            updateCurrent();
        }
        transformItems();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
        View currentView = layout.findViewByPosition(current);
        if (currentView == null) {
            return;
        }
        float offset = offsetFromMiddle(currentView);
        int next = offset < 0 ? current + 1 : current - 1;
        float progress = Math.max(-1f, Math.min(1f, -offset));
        ViewHolder currentHolder = findViewHolderForAdapterPosition(current);
        ViewHolder nextHolder = findViewHolderForAdapterPosition(next);
        for (ScrollStateChangeListener listener : stateListeners) {
            listener.onScroll(progress, current, next, currentHolder, nextHolder);
        }
        for (ScrollListener listener : scrollListeners) {
            listener.onScroll(progress, current, next, currentHolder, nextHolder);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (lastState == SCROLL_STATE_IDLE && state != SCROLL_STATE_IDLE) {
            ViewHolder holder = findViewHolderForAdapterPosition(current);
            if (holder != null) {
                for (ScrollStateChangeListener listener : stateListeners) {
                    listener.onScrollStart(holder, current);
                }
            }
        } else if (state == SCROLL_STATE_IDLE) {
            updateCurrent();
            ViewHolder holder = findViewHolderForAdapterPosition(current);
            if (holder != null) {
                for (ScrollStateChangeListener listener : stateListeners) {
                    listener.onScrollEnd(holder, current);
                }
            }
        }
        lastState = state;
    }

    private void updateCurrent() {
        View middle = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (middle == null || Math.abs(offsetFromMiddle(child)) < Math.abs(offsetFromMiddle(middle))) {
                middle = child;
            }
        }
        int position = middle == null ? NO_POSITION : getChildAdapterPosition(middle);
        if (position == NO_POSITION || position == current) {
            return;
        }
        current = position;
        for (OnItemChangedListener listener : itemListeners) {
            listener.onCurrentItemChanged(findViewHolderForAdapterPosition(position), position);
        }
    }

    private void transformItems() {
        if (transformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformer.transformItem(child, offsetFromMiddle(child));
        }
    }

    // How far the child's centre lies from this view's centre, in child sizes (negative: before it).
    private float offsetFromMiddle(View child) {
        if (layout.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            return child.getWidth() == 0 ? 0 : ((child.getLeft() + child.getRight()) / 2f - getWidth() / 2f) / child.getWidth();
        }
        return child.getHeight() == 0 ? 0 : ((child.getTop() + child.getBottom()) / 2f - getHeight() / 2f) / child.getHeight();
    }
}
