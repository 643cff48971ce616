/*
 * ViewGroup that places each child the way a window would be placed, using the child's
 * WindowManager.LayoutParams gravity and x/y offsets. onMeasure lets each child grow up to this
 * view's size, and onLayout works out each child's frame with Gravity.apply inside this view's
 * bounds. Every child must carry WindowManager.LayoutParams, otherwise the cast in onLayout
 * throws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class OverlayLayout extends ViewGroup {
  /**
   * Scratch rectangles reused for every child so that layout allocates nothing; afterwards they
   * hold only the last child's values.
   */
  public final Rect parentBounds = new Rect();
  public final Rect frameRect = new Rect();

  public OverlayLayout(Context context) {
    super(context);
  }

  @Override // android.view.ViewGroup, android.view.View
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int i = 0;
    while (i < getChildCount()) {
      View child = getChildAt(i);
      WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) child.getLayoutParams();
      // Children are laid out in this view's own coordinates, whatever its offset in its parent.
      this.parentBounds.set(0, 0, right - left, bottom - top);
      int gravity = layoutParams.gravity;
      int measuredWidth = child.getMeasuredWidth();
      int measuredHeight = child.getMeasuredHeight();
      int x = layoutParams.x;
      int y = layoutParams.y;
      // Example: gravity CENTER, a 100x50 child in 400x300 bounds with x and y at 0 gives a frame
      // whose left is 150 and top is 125.
      Gravity.apply(gravity, measuredWidth, measuredHeight, this.parentBounds, x, y, this.frameRect);
      child.layout(this.frameRect.left, this.frameRect.top, this.frameRect.right, this.frameRect.bottom);
      i++;
    }
  }

  @Override // android.view.View
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int i = 0;
    while (i < getChildCount()) {
      // Integer.MIN_VALUE is the bit pattern of MeasureSpec.AT_MOST, so each child may be at most
      // this view's width and height.
      getChildAt(i).measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), Integer.MIN_VALUE));
      i++;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
