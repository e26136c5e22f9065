package com.weltaren.view.grid;

import android.util.Log;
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
            ScaleAnimation scaleanimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
            scaleanimation.setDuration(300L);
            scaleanimation.setInterpolator(new OvershootInterpolator());
            imageView.startAnimation(scaleanimation);
        } else
        {
            Log.i("WeltarenRecyclerViewStaggeredGridView", (new StringBuilder("loadedFromCache: ")).append(loadedFromCache).toString());
        }
    }

    ScaleInImageListener(OfferGridView.OfferGridAdapter offergridadapter)
    {
        adapter = offergridadapter;
    }
}
