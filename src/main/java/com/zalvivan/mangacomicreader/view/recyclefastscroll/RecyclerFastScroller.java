/*
 * Draws a gray thumb whose vertical position follows the attached RecyclerView's scroll offset,
 * and jumps the list to an item when the view is touched. attachRecyclerView must be called first:
 * until then scrollRange returns 0, so nothing is drawn and touches are refused. The
 * ScrollRedrawListener registered there invalidates this view on every list scroll, and that
 * brings onDraw back to place the thumb at the new offset.
 */
package com.zalvivan.mangacomicreader.view.recyclefastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fast-scroll thumb beside a RecyclerView: it follows the list's scrolling and scrolls the list
 * when dragged.
 */
public class RecyclerFastScroller extends View {
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int thumbWidth;
    private RecyclerView recyclerView;

    public RecyclerFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.GRAY);
        // The width is 8 dp converted to pixels, for example 16 px at density 2.
        thumbWidth = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new ScrollRedrawListener(this));
    }

    private int scrollRange() {
        // Content length minus visible length is the largest possible offset. A result of 0 or
        // below means the whole list fits, so no thumb is shown.
        return recyclerView == null ? 0
                : recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width asks for thumbWidth within the parent's limits, and the height takes whatever
        // the parent offers.
        setMeasuredDimension(resolveSize(thumbWidth, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int range = scrollRange();
        if (range > 0) {
            int thumbHeight = getHeight() / 8;
            // Worked example: a view height of 800 gives a thumb of 100. With offset 500 and range
            // 1000, top = 700 * 500 / 1000 = 350. The thumb's bottom edge reaches the view's
            // bottom exactly when the offset equals the range.
            float top = (getHeight() - thumbHeight) * recyclerView.computeVerticalScrollOffset() / (float) range;
            canvas.drawRect(0, top, getWidth(), top + thumbHeight, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollRange() <= 0) {
            return false;
        }
        // The touch y is clamped to 0..1, so dragging above or below the view stays on the first
        // or last item. For example, y 400 on a height of 800 with 21 items scrolls to round(0.5 *
        // 20) = 10.
        float fraction = Math.max(0, Math.min(1, event.getY() / getHeight()));
        recyclerView.scrollToPosition(Math.round(fraction * (recyclerView.getAdapter().getItemCount() - 1)));
        invalidate();
        // Returning true keeps this view receiving the rest of the gesture, so the list follows
        // the finger while it moves.
        return true;
    }
}
