package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/*** Helper class for drawables' text.
 *
 * It measures the text and applies a text appearance to the paint used to draw it.
 * */
public class TextDrawableHelper {

  private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
  /**
   * When a font fails or loads, the cached width is marked stale and the owner is told to refresh.
   */
  private final TextAppearanceFontCallback fontCallback =
      new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
          TextDrawableHelper.this.textWidthDirty = true;
          TextDrawableDelegate callback = TextDrawableHelper.this.delegate.get();
          if (callback != null) {
            callback.onTextSizeChange();
          }
        }

        @Override
        public void onFontRetrieved(Typeface tf, boolean fontResolvedSynchronously) {
          // A synchronously resolved font is not reported here. setTextAppearance marks the width
          // stale and notifies the owner itself.
          if (fontResolvedSynchronously) {
            return;
          }
          TextDrawableHelper.this.textWidthDirty = true;
          TextDrawableDelegate callback = TextDrawableHelper.this.delegate.get();
          if (callback != null) {
            callback.onTextSizeChange();
          }
        }
      };
  private float textWidth;
  /**
   * Needs-measure flag. It starts true so that the first getTextWidth call measures.
   */
  private boolean textWidthDirty = true;
  private TextAppearance textAppearance;
  /**
   * Held weakly so the helper does not keep its owner alive. Until a callback is set, get()
   * returns null and notifications are skipped.
   */
  private WeakReference<TextDrawableDelegate> delegate = new WeakReference<>(null);

  public TextDrawableHelper(TextDrawableDelegate callback) {
    setDelegate(callback);
  }

  /*** Measures the text width with {@code textPaint}. */
  private float calculateTextWidth(CharSequence charSequence) {
    return charSequence == null
        ? 0
        : textPaint.measureText(charSequence, 0, charSequence.length());
  }

  /**
   * Returns the text width calculated with {@code textPaint}. If no new measure is needed,
   * returns directly the cached width instead of calculating it again.
   */
  public float getTextWidth(String string) {
    // The cache ignores its argument; the old width stays until setTextWidthDirty(true) is
    // called or the appearance changes.
    if (!textWidthDirty) {
      return textWidth;
    }

    textWidth = calculateTextWidth(string);
    textWidthDirty = false;
    return textWidth;
  }

  /*** Returns the text appearance applied to the text. */
  public TextAppearance getTextAppearance() {
    return textAppearance;
  }

  /*** Updates the drawing state of {@code textPaint} from the text appearance. */
  public void updateTextPaintDrawState(Context context) {
    textAppearance.updateDrawState(context, textPaint, fontCallback);
  }

  /**
   * Sets the text appearance that contributes to the text layout and drawing.
   */
  public void setTextAppearance(TextAppearance textAppearance, Context context) {
    // Comparison is by identity, so passing the same instance does nothing, not even a
    // notification.
    if (this.textAppearance != textAppearance) {
      this.textAppearance = textAppearance;
      if (textAppearance != null) {
        textAppearance.updateMeasureState(context, textPaint, fontCallback);
        TextDrawableDelegate callback = delegate.get();
        if (callback != null) {
          // The owner's state is copied onto the paint before updateDrawState applies the appearance.
          textPaint.drawableState = callback.getState();
        }
        textAppearance.updateDrawState(context, textPaint, fontCallback);
        textWidthDirty = true;
      }

      // The owner is notified on every change, including a change to null.
      TextDrawableDelegate callback = delegate.get();
      if (callback != null) {
        callback.onTextSizeChange();
        callback.onStateChange(callback.getState());
      }
    }
  }

  /**
   * Sets the callback to notify of text changes. The callback is held weakly.
   */
  public void setDelegate(TextDrawableDelegate callback) {
    delegate = new WeakReference<>(callback);
  }

  /**
   * Sets whether the text needs to be measured again.
   */
  public void setTextWidthDirty(boolean needsMeasure) {
    this.textWidthDirty = needsMeasure;
  }

  public TextPaint getTextPaint() {
    return textPaint;
  }

  /**
   * Interface which allows to delegate special drawing states.
   */
  public interface TextDrawableDelegate {

    /**
     * Bubbled state change from the text appearance.
     */
    boolean onStateChange(int[] state);

    /**
     * Bubbled change notifications for the text appearance.
     */
    void onTextSizeChange();

    int[] getState();
  }
}
