package com.weltaren.view.grid;

import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * The grid's staggered layout, and its accessibility helper: it answers from the recycler and state
 * the grid was last laid out with, as RecyclerView's own accessibility does.
 */
public final class GridStaggeredLayoutManager extends StaggeredGridLayoutManager
{

    private RecyclerView.Recycler recycler;
    private RecyclerView.State state;

    public GridStaggeredLayoutManager()
    {
        super(2, VERTICAL);
    }

    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        this.recycler = recycler;
        this.state = state;
        super.onLayoutChildren(recycler, state);
    }

    public final void onInitializeNodeInfo(AccessibilityNodeInfoCompat info)
    {
        if(state != null)
            onInitializeAccessibilityNodeInfo(recycler, state, info);
    }

    public final void onInitializeNodeInfo(View host, AccessibilityNodeInfoCompat info)
    {
        if(state != null)
            onInitializeAccessibilityNodeInfoForItem(recycler, state, host, info);
    }

    public final void onInitializeEvent(AccessibilityEvent event)
    {
        if(state != null)
            onInitializeAccessibilityEvent(event);
    }

    public final boolean onPerformAction(int action)
    {
        return state != null && performAccessibilityAction(recycler, state, action, null);
    }

    // An item has no action of its own beyond what its view does
    public final boolean onPerformDefaultAction()
    {
        return false;
    }
}
