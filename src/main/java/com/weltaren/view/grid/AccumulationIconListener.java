/*
 * Shows a loaded bitmap in the ImageView given at construction. A failed load does nothing, so the
 * view keeps whatever image it already had.
 */
package com.weltaren.view.grid;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.weltaren.BitmapListener;

final class AccumulationIconListener
        implements BitmapListener
{

    final OfferGridView.OfferGridAdapter adapter;
    private final ImageView imageView;

    public final void onBitmapLoaded(Bitmap bitmap)
    {
        imageView.setImageBitmap(bitmap);
    }

    public final void onLoadFailed()
    {
    }

    AccumulationIconListener(OfferGridView.OfferGridAdapter offergridadapter, ImageView imageview)
    {
        adapter = offergridadapter;
        imageView = imageview;
    }
}
