/*
 * Lets the user drag along a bar beside a RecyclerView to jump through the list, and keeps a gray
 * handle and a sticky section label in step with it. A touch's height on the bar is turned into a
 * row position. A scroll listener moves the handle and updates the label. setRecyclerView must be
 * called before touches do anything. The list's layout manager must be a LinearLayoutManager and
 * its adapter a SectionTitleProvider, because both are cast without a check.
 */
package com.tools.apps.call.blacklist.callblocker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.SectionTitleProvider;

/**
 * A bar beside the list: dragging along it moves the list to the matching position, and the
 * sticky index keeps showing the section title of the first shown row.
 */
public class FastScroller extends FrameLayout {
    private final View handle;
    private RecyclerView recyclerView;
    private TextView stickyIndex;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = new View(context);
        handle.setBackgroundColor(Color.GRAY);
        // The handle fills the bar's width and is 40 dp tall, converted to pixels with the screen
        // density.
        addView(handle, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (40 * getResources().getDisplayMetrics().density)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                showSection(manager.findFirstVisibleItemPosition());
                // The range is the scrollable distance, meaning content height minus visible
                // height. It is 0 when the whole list fits, and the guard then avoids dividing by
                // it. For example, with a 500 px bar, a 100 px handle, a range of 1000 and an
                // offset of 250, the handle sits at 400 * 250 / 1000 = 100 px.
                int range = view.computeVerticalScrollRange() - view.computeVerticalScrollExtent();
                if (range > 0) {
                    handle.setY((getHeight() - handle.getHeight()) * view.computeVerticalScrollOffset() / (float) range);
                }
            }
        });
    }

    public void setStickyIndex(TextView stickyIndex) {
        this.stickyIndex = stickyIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // With no RecyclerView attached the count is 0, so the touch falls through to super.
        int count = recyclerView == null ? 0 : recyclerView.getAdapter().getItemCount();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && count > 0 && getHeight() > 0) {
            // The touch's share of the bar's height picks the same share of the list.
            int position = (int) (event.getY() / getHeight() * count);
            // A touch on the bottom edge gives exactly count, so the position is clamped into
            // 0..count-1. For example, height 400, y 400 and 3 rows give 3, which is clamped to 2.
            position = Math.max(0, Math.min(count - 1, position));
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            showSection(position);
            // Returning true on ACTION_DOWN is what makes the following ACTION_MOVE events arrive
            // here.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void showSection(int position) {
        // findFirstVisibleItemPosition reports NO_POSITION when no row is laid out, and that case
        // leaves the label unchanged.
        if (stickyIndex != null && position != RecyclerView.NO_POSITION) {
            stickyIndex.setText(((SectionTitleProvider) recyclerView.getAdapter()).getSectionTitle(position));
        }
    }
}
