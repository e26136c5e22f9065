/*
 * A subclass must call setup to attach a GridAccessibilityDelegate to the grid and, from then on,
 * to give each child its node delegate as it attaches. The nested Adapter and ItemDecoration seal
 * RecyclerView's longer callbacks and forward them to shorter abstract ones.
 */
package com.weltaren.view.grid;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * The RecyclerView the offer grid is built on, with nested types of the signatures the grid uses.
 */
public class GridRecyclerView extends RecyclerView
{

    public static abstract class Adapter extends RecyclerView.Adapter<ViewHolder>
    {

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

        /**
         * viewType is dropped, so every item gets the same kind of holder.
         */
        public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return onCreateViewHolder(parent);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {

        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public static abstract class ItemDecoration extends RecyclerView.ItemDecoration
    {

        public abstract void getItemOffsets(Rect outRect, View view);

        /**
         * parent and state are dropped, so offsets depend only on the item view.
         */
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state)
        {
            getItemOffsets(outRect, view);
        }
    }

    public static class LayoutParams extends RecyclerView.LayoutParams
    {

        public LayoutParams(int width, int height)
        {
            super(width, height);
        }
    }

    private GridAccessibilityDelegate accessibilityDelegate;

    public GridRecyclerView(Context context)
    {
        super(context);
    }

    /**
     * Children attached before this call get no node delegate, so it has to run before any adapter
     * items are laid out.
     */
    protected final void setup()
    {
        accessibilityDelegate = new GridAccessibilityDelegate(this);
        ViewCompat.setAccessibilityDelegate(this, accessibilityDelegate);
    }

    public void onChildAttachedToWindow(View child)
    {
        super.onChildAttachedToWindow(child);
        if(accessibilityDelegate != null)
            ViewCompat.setAccessibilityDelegate(child, accessibilityDelegate.getNodeDelegate());
    }

    /**
     * Null when the layout manager is not a GridStaggeredLayoutManager, including before any
     * layout manager is set.
     */
    public final GridStaggeredLayoutManager getAccessibilityHelper()
    {
        return getLayoutManager() instanceof GridStaggeredLayoutManager ? (GridStaggeredLayoutManager)getLayoutManager() : null;
    }
}
