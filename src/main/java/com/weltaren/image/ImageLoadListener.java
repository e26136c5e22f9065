/*
 * Callback for a finished image load, telling whether the cache supplied the image.
 */
package com.weltaren.image;

import android.widget.ImageView;

public interface ImageLoadListener
{

    void onImageLoaded(ImageView imageView, boolean loadedFromCache);
}
