package com.melrora.ver_008.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image that can be zoomed around its centre; resetZoom returns to the scale type it
 * had before the first zoom.
 */
public class TouchImageView extends NetworkImageView {

    private ScaleType originalScaleType;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the fitted image by the given factor; does nothing while no image is loaded.
     */
    public void setZoom(float scale) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Remembered only on the first zoom, so repeated zooms still restore the scale type from
        // before zooming.
        if (originalScaleType == null) {
            originalScaleType = getScaleType();
        }
        // Example: a 200x100 image in a 400x400 view gives fit 2; scale 1.5 makes it 600x300,
        // moved by (-100, 50) to stay centred.
        float fit = Math.min(getWidth() / (float) drawable.getIntrinsicWidth(), getHeight() / (float) drawable.getIntrinsicHeight());
        float total = fit * scale;
        Matrix matrix = new Matrix();
        matrix.setScale(total, total);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * total) / 2f, (getHeight() - drawable.getIntrinsicHeight() * total) / 2f);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    public void resetZoom() {
        if (originalScaleType != null) {
            setScaleType(originalScaleType);
            originalScaleType = null;
        }
    }
}
