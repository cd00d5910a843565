/*
 * Arranges child views left to right in rows and wraps a child onto a new row when it would pass
 * the right padding, unless single-line mode is on. onMeasure and onLayout walk the visible
 * children with the same placement rules (start padding, left margin, measured width, right margin
 * plus itemSpacing between items, lineSpacing between rows), so the size reported by measuring
 * matches where layout later puts each child. GONE children are skipped in both passes. The
 * spacings come from XML attributes at construction and can be changed later through the protected
 * setters.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;

public class FlowLayout extends ViewGroup {
  /**
   * When true, neither pass ever wraps, so every child shares the first row and may extend past
   * the right edge.
   */
  private boolean singleLine = false;

  /**
   * Vertical gap in pixels added between one row's bottom and the next row's top; 0 when the
   * attribute is absent.
   */
  private int lineSpacing;
  /**
   * Horizontal gap in pixels added after each child before the next one on the same row.
   */
  private int itemSpacing;

  public FlowLayout(Context context) {
    this(context, null);
  }

  public FlowLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Reads the spacing attributes after the superclass constructor, so both spacing fields are
    // set before any measure pass.
    loadFromAttributes(context, attrs);
  }

  @TargetApi(21)
  public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    loadFromAttributes(context, attrs);
  }

  /*** Resolves the measured size of the children against the measure spec mode. */
  private static int getMeasuredDimension(int size, int mode, int measuredSize) {
    // Example: AT_MOST with size 200 and a children extent of 250 gives 200; EXACTLY always gives
    // the spec size; UNSPECIFIED gives the children extent unchanged.
    switch (mode) {
      case MeasureSpec.AT_MOST:
        return Math.min(measuredSize, size);
      case MeasureSpec.EXACTLY:
        return size;
      default:
        return measuredSize;
    }
  }

  private void loadFromAttributes(Context context, AttributeSet attrs) {
    final TypedArray a =
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlowLayout, 0, 0);
    lineSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_lineSpacing, 0);
    itemSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_itemSpacing, 0);
    // The TypedArray must be recycled once both values have been read.
    a.recycle();
  }

  public boolean isSingleLine() {
    return singleLine;
  }

  /*** @see FlowLayout#setItemSpacing */
  protected int getItemSpacing() {
    return itemSpacing;
  }

  /*** @see FlowLayout#setLineSpacing */
  protected int getLineSpacing() {
    return lineSpacing;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // With no children there is nothing to place.
    if (getChildCount() == 0) {
      return;
    }
    // In RTL, positions are computed as if the row ran from the start side and are then mirrored,
    // so the padding roles swap here.
    boolean isRtl = ViewCompat.getLayoutDirection(this) == LAYOUT_DIRECTION_RTL;
    final int parentLeft = isRtl ? getPaddingRight() : getPaddingLeft();
    final int parentRight = isRtl ? getPaddingLeft() : getPaddingRight();
    int childLeft = parentLeft;
    int childTop = getPaddingTop();
    int childBottom = childTop;
    // Right limit of the content area in this view's own coordinates: the width minus the end-side
    // padding.
    final int parentContentWidth = r - l - parentRight;
    for (int i = 0; i < getChildCount(); i++) {
      final View child = getChildAt(i);
      if (child.getVisibility() == GONE) {
        continue;
      }
      final LayoutParams lp = child.getLayoutParams();
      int leftMargin = 0;
      int rightMargin = 0;
      // Only MarginLayoutParams carry margins; other params count as zero margins.
      if (lp instanceof MarginLayoutParams) {
        MarginLayoutParams mlp = (MarginLayoutParams) lp;
        leftMargin = MarginLayoutParamsCompat.getMarginStart(mlp);
        rightMargin = MarginLayoutParamsCompat.getMarginEnd(mlp);
      }
      // A new line starts below the previously laid out child.
      if (!singleLine && (childLeft + leftMargin + child.getMeasuredWidth() > parentContentWidth)) {
        // Example, LTR, width 100, padding 10/0, itemSpacing 5, children 30 wide: the first two
        // sit at 10..40 and 45..75; the third would end at 110 > 100, so it moves to x=10 on a row
        // lineSpacing below the tallest... actually below the previous child's bottom.
        childLeft = parentLeft;
        childTop = childBottom + lineSpacing;
      }
      childLeft += leftMargin;
      int right = childLeft + child.getMeasuredWidth();
      childBottom = childTop + child.getMeasuredHeight();
      int childLeftFinal = childLeft;
      int childTopFinal = childTop;
      int childRightFinal = right;
      int childBottomFinal = childBottom;
      // Mirrors the child across the content width, so a child at 10..40 in a 100-wide view is
      // placed at 60..90.
      if (isRtl) {
        childLeftFinal = parentContentWidth - right;
        childRightFinal = parentContentWidth - childLeft;
      }
      child.layout(childLeftFinal, childTopFinal, childRightFinal, childBottomFinal);
      // Advances past the child, its end margin and itemSpacing; the next wrap test adds only that
      // child's start margin and width.
      childLeft += child.getMeasuredWidth() + rightMargin + itemSpacing;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    // With an UNSPECIFIED width the limit is effectively unbounded, so no child wraps during
    // measuring.
    final int widthLimit =
        (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY)
            ? widthSize
            : Integer.MAX_VALUE;
    int parentContentWidth = widthLimit - getPaddingRight();
    int top = getPaddingTop();
    int bottom = top;
    int left = getPaddingLeft();
    int selfWidth = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) {
        continue;
      }
      // Each child is measured against this view's own specs before its width decides wrapping.
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      LayoutParams lp = child.getLayoutParams();
      int leftMargin = 0;
      int rightMargin = 0;
      if (lp instanceof MarginLayoutParams) {
        MarginLayoutParams mlp = (MarginLayoutParams) lp;
        leftMargin = mlp.leftMargin;
        rightMargin = mlp.rightMargin;
      }
      // Same wrap rule as onLayout, so measured rows match laid-out rows.
      if (left + leftMargin + child.getMeasuredWidth() > parentContentWidth && !isSingleLine()) {
        left = getPaddingLeft();
        top = bottom + lineSpacing;
      }
      left += leftMargin;
      int right = left + child.getMeasuredWidth();
      // bottom tracks the bottom of the child just placed, which becomes the view's height once
      // padding is added.
      bottom = top + child.getMeasuredHeight();
      // selfWidth is the widest right edge reached on any row.
      if (right > selfWidth) {
        selfWidth = right;
      }
      left += child.getMeasuredWidth() + rightMargin + itemSpacing;
      // Only the last child's right margin is added to the width; earlier right margins are
      // already covered by the following child's position.
      if (i == getChildCount() - 1) {
        selfWidth += rightMargin;
      }
    }
    selfWidth += getPaddingRight();
    bottom += getPaddingBottom();
    // The children extent is then clamped by each measure spec mode through getMeasuredDimension.
    setMeasuredDimension(getMeasuredDimension(widthSize, widthMode, selfWidth),
        getMeasuredDimension(heightSize, heightMode, bottom));
  }

  /*** Sets horizontal spacing between children. */
  protected void setItemSpacing(int itemSpacing) {
    // Only stores the value; it takes effect on the next measure and layout pass.
    this.itemSpacing = itemSpacing;
  }

  /*** Sets vertical spacing between children. */
  protected void setLineSpacing(int lineSpacing) {
    this.lineSpacing = lineSpacing;
  }

    /*** Sets whether lay out all children in a single line or not. If {@code true}, {@code
     * FlowLayout} does not wrap children. Instead it lays out all children in a single line. If
     * {@code false}, {@code FlowLayout} wraps children as needed. The default is {@code false}.
     *
     * @param singleLine whether lay out all children in a single line
     */
    public void setSingleLine(boolean singleLine) {
        // Only stores the flag; it is read on the next measure and layout pass.
        this.singleLine = singleLine;
    }
}
