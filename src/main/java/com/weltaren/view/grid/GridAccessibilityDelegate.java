/*
 * Routes accessibility for a GridRecyclerView to that view's accessibility helper whenever one is
 * set. The outer delegate covers the grid itself (class name, node info, events, actions by id).
 * The child delegate, returned by getNodeDelegate, covers item views.
 */
package com.weltaren.view.grid;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public final class GridAccessibilityDelegate
        extends AccessibilityDelegateCompat
{

    final GridRecyclerView recyclerView;
    /**
     * Item-view delegate: the host view is passed to the helper's node setup, and any action left
     * unhandled goes to the helper's default action, whatever its id.
     */
    final AccessibilityDelegateCompat nodeDelegate=  new AccessibilityDelegateCompat()
    {

        public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
        {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if(recyclerView.getAccessibilityHelper() != null)
                recyclerView.getAccessibilityHelper().onInitializeNodeInfo(host, info);
        }

        public final boolean performAccessibilityAction(View host, int action, Bundle args)
        {
            // The helper is asked only when the base class returns false; with no helper the
            // result is false.
            return super.performAccessibilityAction(host, action, args) || recyclerView.getAccessibilityHelper() != null && recyclerView.getAccessibilityHelper().onPerformDefaultAction();
        }

    };

    public GridAccessibilityDelegate(GridRecyclerView recyclerview)
    {
        recyclerView = recyclerview;
    }

    public final boolean performAccessibilityAction(View host, int action, Bundle args)
    {
        // The action id is passed to the helper only if the base class did not handle it.
        return super.performAccessibilityAction(host, action, args) || recyclerView.getAccessibilityHelper() != null && recyclerView.getAccessibilityHelper().onPerformAction(action);
    }

    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
    {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Reports the grid's class name rather than the host's, so services see it as a
        // GridRecyclerView.
        info.setClassName(GridRecyclerView.class.getName());
        if(recyclerView.getAccessibilityHelper() != null)
            recyclerView.getAccessibilityHelper().onInitializeNodeInfo(info);
    }

    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event)
    {
        super.onInitializeAccessibilityEvent(host, event);
        event.setClassName(GridRecyclerView.class.getName());
        // Uses the host rather than the stored recyclerView, so any other host gets only the class
        // name.
        if((host instanceof GridRecyclerView) && ((GridRecyclerView)host).getAccessibilityHelper() != null)
            ((GridRecyclerView)host).getAccessibilityHelper().onInitializeEvent(event);
    }

    final AccessibilityDelegateCompat getNodeDelegate()
    {
        return nodeDelegate;
    }

}
