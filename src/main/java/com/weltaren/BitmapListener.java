/*
 * Receives the outcome of ResourceLoader.loadIcon: exactly one of the two methods per call.
 */
package com.weltaren;

import android.graphics.Bitmap;

public interface BitmapListener
{

    void onBitmapLoaded(Bitmap bitmap);

    void onLoadFailed();
}
