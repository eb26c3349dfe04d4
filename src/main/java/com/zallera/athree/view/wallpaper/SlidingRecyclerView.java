/*
 * A horizontal RecyclerView with a PagerSnapHelper. pagePending covers jumps that bring no scroll
 * events, and the idle scroll state covers swipes.
 */
package com.zallera.athree.view.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows one page at a time, horizontally, and calls its BaseSlidingAdapter's onPageSelected
 * whenever a page settles: the first one shown, one reached by scrollToPosition, or by a swipe.
 */
public class SlidingRecyclerView extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private boolean pagePending;

    public SlidingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // A new adapter settles on its first page without scrolling, so the next layout with
        // children reports it.
        pagePending = true;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // scrollToPosition jumps without a scroll state change, so no IDLE event would report the
        // page.
        pagePending = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // With no children yet, such as with an empty adapter, the flag stays set until items are
        // laid out.
        if (pagePending && getChildCount() > 0) {
            pagePending = false;
            selectPage();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Fires after each swipe snaps, and can report the same page again when a drag returns to
        // it.
        if (state == SCROLL_STATE_IDLE) {
            selectPage();
        }
    }

    private void selectPage() {
        // The page nearest the snap point, or null with no children; adapters that are not a
        // BaseSlidingAdapter get no call.
        View child = snapHelper.findSnapView(getLayoutManager());
        if (child != null && getAdapter() instanceof BaseSlidingAdapter) {
            ((BaseSlidingAdapter<?>) getAdapter()).onPageSelected(getChildAdapterPosition(child), child);
        }
    }
}
