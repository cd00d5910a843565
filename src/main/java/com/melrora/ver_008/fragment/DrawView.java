package com.melrora.ver_008.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ImageView that Picasso loads the question into, with finger drawing over it. Each stroke
 * keeps the colour and size chosen when it was started.
 */
public class DrawView extends ImageView {
    /**
     * Insertion order is kept, so later strokes are drawn over earlier ones.
     */
    private final Map<Path, Paint> strokes = new LinkedHashMap<>();
    private Path currentPath;
    private int brushColor = Color.BLACK;
    private float brushSize = 10f;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the colour names of the draw screens' spinner; black for any other name.
     */
    public void setBrushColor(String name) {
        switch (name) {
            case "Kırmızı": brushColor = Color.RED; break;
            case "Mavi": brushColor = Color.BLUE; break;
            case "Yeşil": brushColor = Color.GREEN; break;
            case "Beyaz": brushColor = Color.WHITE; break;
            default: brushColor = Color.BLACK; break;
        }
    }

    /**
     * Takes the size names of the draw screens' spinner; "Orta" for any other name.
     */
    public void setBrushSize(String name) {
        switch (name) {
            case "Küçük": brushSize = 5f; break;
            case "Büyük": brushSize = 20f; break;
            case "Çok Büyük": brushSize = 40f; break;
            default: brushSize = 10f; break;
        }
    }

    public void clearCanvas() {
        // Only the strokes are removed; the loaded image stays.
        strokes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The loaded image is drawn first, then the strokes over it.
        super.onDraw(canvas);
        for (Map.Entry<Path, Paint> stroke : strokes.entrySet()) {
            canvas.drawPath(stroke.getKey(), stroke.getValue());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new Paint per stroke keeps its colour and width when the brush changes later.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(brushColor);
                paint.setStrokeWidth(brushSize);
                currentPath = new Path();
                currentPath.moveTo(x, y);
                strokes.put(currentPath, paint);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves add to the stroke begun by the last down; up and other actions add
                // nothing.
                currentPath.lineTo(x, y);
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the move events keep arriving.
        return true;
    }
}
