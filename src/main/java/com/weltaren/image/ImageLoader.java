/*
 * Shows the bitmap at a URL in an ImageView: a cache hit is shown at once on the caller's thread;
 * otherwise a worker downloads, decodes and caches it, and the main thread shows it if the view's
 * tag still holds that URL.
 */
package com.weltaren.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the main thread and keeps them in a memory cache.
 */
public final class ImageLoader
{

    /**
     * The default sizeOf counts entries, so this holds 32 bitmaps whatever their size.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
    /**
     * At most two downloads run at once; the rest wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader()
    {
    }

    public static void load(final ImageView imageView, final String url, final ImageLoadListener listener, final ImagePadding padding)
    {
        // Tagging before any load lets a late download see that the view has moved on to another
        // URL.
        imageView.setTag(url);
        // A null URL skips the cache; building the URL then fails in the worker and is only
        // logged.
        Bitmap cached = url == null ? null : cache.get(url);
        if(cached != null)
        {
            show(imageView, cached, listener, padding, true);
            return;
        }
        executor.execute(new Runnable() {

            public void run()
            {
                try
                {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Undecodable data is neither cached nor shown, and the listener is not
                    // called.
                    if(bitmap == null)
                        return;
                    cache.put(url, bitmap);
                    mainHandler.post(new Runnable() {

                        public void run()
                        {
                            // The view may have been bound to another image meanwhile
                            if(url.equals(imageView.getTag()))
                                show(imageView, bitmap, listener, padding, false);
                        }
                    });
                }
                catch(Exception exc)
                {
                    // Any failure ends here; the view keeps its current image.
                    Log.i("WeltarenImageLoader", "Error loading " + url + ": " + exc.getMessage());
                }
            }
        });
    }

    private static void show(ImageView imageView, Bitmap bitmap, ImageLoadListener listener, ImagePadding padding, boolean loadedFromCache)
    {
        imageView.setImageBitmap(bitmap);
        if(padding != null)
            imageView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        if(listener != null)
            listener.onImageLoaded(imageView, loadedFromCache);
    }
}
