/*
 * Checks BitmapCache's size counting in kilobytes, its eviction and its default capacity.
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.melrora.ver_008.helper.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    // A 100x100 ARGB bitmap weighs 39 KB; a third one passes 100 KB and evicts the eldest.
    @Test
    public void weighsInKilobytesAndEvictsPastCapacity() {
        BitmapCache cache = new BitmapCache(100);
        Bitmap a = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Bitmap c = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cache.putBitmap("a", a);
        cache.putBitmap("b", b);
        // Each 100x100 ARGB_8888 bitmap is 40000 bytes, which is 39 KB after integer division, so
        // two weigh 78.
        assertEquals(78, cache.size());
        cache.putBitmap("c", c);
        // Adding c would reach 117 KB, over the 100 KB limit, so a, the first one put, is dropped
        // and the size is back to 78.
        assertNull(cache.getBitmap("a"));
        assertSame(c, cache.getBitmap("c"));
        assertEquals(78, cache.size());
        // The no-argument cache takes one eighth of the maximum heap, counted in KB.
        assertEquals(Runtime.getRuntime().maxMemory() / 1024 / 8, new BitmapCache().maxSize());
    }
}
