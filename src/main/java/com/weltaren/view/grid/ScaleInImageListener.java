/*
 * Offer image callback that animates freshly downloaded images by scaling them up from their
 * centre, while images served from cache appear at once and are only logged.
 */
package com.weltaren.view.grid;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.weltaren.image.ImageLoadListener;

final class ScaleInImageListener
        implements ImageLoadListener
{

    final OfferGridView.OfferGridAdapter adapter;

    public final void onImageLoaded(ImageView imageView, boolean loadedFromCache)
    {
        if(!loadedFromCache)
        {
            // Grows from zero to full size on both axes around the view's own centre (0.5 of its
            // width and height) over 300 ms; the overshoot interpolator lets it pass full size
            // briefly before settling.
            ScaleAnimation scaleanimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            scaleanimation.setDuration(300L);
            scaleanimation.setInterpolator(new OvershootInterpolator());
            imageView.startAnimation(scaleanimation);
        } else
        {
            Log.i("WeltarenRecyclerViewStaggeredGridView", "loadedFromCache: " + loadedFromCache);
        }
    }

    ScaleInImageListener(OfferGridView.OfferGridAdapter offergridadapter)
    {
        adapter = offergridadapter;
    }
}
