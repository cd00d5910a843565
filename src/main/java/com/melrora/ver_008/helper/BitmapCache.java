/*
 * Keeps recently used bitmaps in memory, keyed by URL, as an image loader's cache, evicting the
 * least recently used once their total kilobytes pass the limit.
 */
package com.melrora.ver_008.helper;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapCache() {
        this(defaultCacheSize());
    }

    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    // defaultCacheSize = 1/8th of the available memory for this memory cache.
    public static int defaultCacheSize() {
        // maxMemory is in bytes, so with 256 MB this gives 262144 KB and a limit of 32768 KB.
        return (int)(Runtime.getRuntime().maxMemory()/1024L)/8;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url,Bitmap bitmap) {

        put(url,bitmap);
    }
    @Override
    protected int sizeOf(String key,Bitmap value) {

        // The size is in kilobytes, the same unit as the limit; bitmaps under 1 KB count as 0.
        return value.getRowBytes()*value.getHeight()/1024;
    }


}
