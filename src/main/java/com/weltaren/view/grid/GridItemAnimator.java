package com.weltaren.view.grid;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates the grid's items as they are added, moved and removed.
 */
public final class GridItemAnimator extends DefaultItemAnimator
{
}
