package com.melrora.ver_008;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/** Robolectric's legacy ImageDecoder lacks SDK 31+'s file-descriptor decoder, which ImageView needs for the provider's photo.jpg. */
@Implements(ImageDecoder.class)
public class FdImageDecoder extends ShadowImageDecoder {
    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
        return nCreate(new FileInputStream(fd), new byte[8192], animated, src);
    }
}
