/*
 * Draws a circular progress view in four layers: a filled disc, a full background ring, a
 * round-capped arc for progress out of maxProgress, and the progress cut to an int as centred
 * text. Every setter stores its value and calls invalidate, so onDraw works out the geometry again
 * from the current size on each pass.
 */
package com.melrora.ver_008.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with a progress arc from the top, clockwise, and the progress as a whole number in the
 * middle. Stroke widths are given in dp.
 */
public class CircularProgressIndicator extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private double maxProgress = 100;
    private double progress;

    public CircularProgressIndicator(Context context) {
        this(context, null);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(Color.TRANSPARENT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Default look with 4 dp strokes; setColors calls getResources, so it runs after the super
        // constructor.
        setColors(0xFF3F51B5, 0xFFE0E0E0, Color.BLACK, 4);
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    public void setColors(int progressColor, int ringColor, int textColor, float strokeWidthDp) {
        // Converts dp to pixels: 4 dp on a screen of density 2 gives an 8 px stroke, which the
        // ring and the arc share.
        float strokeWidth = strokeWidthDp * getResources().getDisplayMetrics().density;
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(strokeWidth);
        textPaint.setColor(textColor);
        invalidate();
    }

    /**
     * Like the four-argument form, with a colour filling the inside of the ring.
     */
    public void setColors(int progressColor, int textColor, int ringColor, int fillColor, float strokeWidthDp) {
        fillPaint.setColor(fillColor);
        // The arguments are reordered here, because this overload takes text before ring and the
        // four-argument one takes ring before text.
        setColors(progressColor, ringColor, textColor, strokeWidthDp);
    }

    public void setStyle(int progressColor, int ringColor, int textColor, float strokeWidthDp) {
        setColors(progressColor, ringColor, textColor, strokeWidthDp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Half the stroke is inset because a stroke is centred on the oval's edge. For example, a
        // 300x200 view with an 8 px stroke gives size 200, left 50, top 0 and bounds from 54,4 to
        // 246,196.
        float inset = ringPaint.getStrokeWidth() / 2f;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(bounds, fillPaint);
        canvas.drawOval(bounds, ringPaint);
        // -90 degrees is twelve o'clock; progress 25 of 100 sweeps 90 degrees clockwise, to three
        // o'clock.
        canvas.drawArc(bounds, -90f, (float) (360 * progress / maxProgress), false, progressPaint);
        textPaint.setTextSize(size / 3f);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit centred on the ring's middle.
        float textY = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf((int) progress), bounds.centerX(), textY, textPaint);
    }
}
