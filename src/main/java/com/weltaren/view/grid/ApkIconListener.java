/*
 * Sets a loaded bitmap as the badge image of the OfferCardView given at construction. A failed
 * load changes nothing, so the badge keeps its previous image.
 */
package com.weltaren.view.grid;

import android.graphics.Bitmap;

import com.weltaren.BitmapListener;
import com.weltaren.view.OfferCardView;

final class ApkIconListener
        implements BitmapListener
{

    final OfferGridView.OfferGridAdapter adapter;
    private final OfferCardView card;

    public final void onBitmapLoaded(Bitmap bitmap)
    {
        // The bitmap goes to the card's badge view, not to its main image.
        card.getBadgeView().setImageBitmap(bitmap);
    }

    public final void onLoadFailed()
    {
    }

    ApkIconListener(OfferGridView.OfferGridAdapter offergridadapter, OfferCardView offercardview)
    {
        adapter = offergridadapter;
        card = offercardview;
    }
}
