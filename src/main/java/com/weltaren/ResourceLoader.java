/*
 * Loads icons bundled under assets and reports each result to a BitmapListener synchronously, on
 * the calling thread.
 */
package com.weltaren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.weltaren.model.WeltarenAdType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Loads the icons bundled with the library (assets/weltaren/).
 */
public final class ResourceLoader
{

    private ResourceLoader()
    {
    }

    /**
     * The listener gets onLoadFailed both when the asset is missing and when decoding returns
     * null; the miss is logged only while Weltaren.verbose is set.
     */
    public static void loadIcon(Context context, String name, BitmapListener listener)
    {
        Bitmap bitmap = null;
        try
        {
            InputStream in = context.getAssets().open("weltaren/" + name);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        }
        catch(IOException exc)
        {
            if(Weltaren.verbose)
                Log.i("WeltarenResourceLoader", "no icon " + name);
        }
        if(bitmap != null)
            listener.onBitmapLoaded(bitmap);
        else
            listener.onLoadFailed();
    }

    public static void loadIcon(Context context, WeltarenAdType type, BitmapListener listener)
    {
        // Locale.US keeps lowercasing fixed, since under a Turkish default INSTALL would gain a
        // dotless i. For example, VIDEO maps to weltaren/ic_video.png.
        loadIcon(context, "ic_" + type.name().toLowerCase(Locale.US) + ".png", listener);
    }
}
