// Stand-in for the frozy wheelview library's WheelView (no registry serves it): a picker wheel that draws its
// adapter's items, scrolls and flings under the finger, and settles on the item in the middle.
package com.frozy.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int TEXT_COLOR_CENTER = Color.parseColor("#222222");
    private static final int TEXT_COLOR_OTHER = Color.parseColor("#999999");
    private static final int LINE_COLOR = Color.parseColor("#DDDDDD");

    private WheelAdapter mAdapter;
    /** The item in the middle. */
    private int mCurrentItem;
    /** How far, in px, the wheel has moved past mCurrentItem (positive: towards later items). */
    private float mOffset;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final int mItemHeight;
    private final GestureDetector mGestureDetector;
    private final Scroller mScroller;
    private int mLastScrollY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        mItemHeight = (int) (textSize * 2.2f);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                moveBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollY = 0;
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap above or below the middle turns the wheel to the tapped item.
                int steps = Math.round((e.getY() - getHeight() / 2f) / mItemHeight);
                if (steps != 0) {
                    smoothMoveBy(steps * mItemHeight - mOffset);
                }
                return true;
            }
        });
        setClickable(true);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    /** The index of the item in the middle, within the adapter's current item count. */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        return Math.max(0, Math.min(mCurrentItem, count - 1));
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void moveBy(float dy) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        mCurrentItem = getCurrentItem();
        mOffset += dy;
        while (mOffset >= mItemHeight / 2f && mCurrentItem < count - 1) {
            mCurrentItem++;
            mOffset -= mItemHeight;
        }
        while (mOffset <= -mItemHeight / 2f && mCurrentItem > 0) {
            mCurrentItem--;
            mOffset += mItemHeight;
        }
        // No moving past the first or the last item.
        if ((mCurrentItem == 0 && mOffset < 0) || (mCurrentItem == count - 1 && mOffset > 0)) {
            mOffset = 0;
            mScroller.forceFinished(true);
        }
        invalidate();
    }

    private void smoothMoveBy(float dy) {
        mScroller.forceFinished(true);
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, Math.round(dy), 300);
        postInvalidateOnAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            settle();
        }
        return true;
    }

    /** Brings the nearest item to the middle. */
    private void settle() {
        if (Math.abs(mOffset) < 1f) {
            mOffset = 0;
            invalidate();
        } else {
            smoothMoveBy(-mOffset);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            moveBy(y - mLastScrollY);
            mLastScrollY = y;
            if (mScroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = mAdapter == null ? 1 : Math.max(1, mAdapter.getMaximumLength());
        int wantedWidth = (int) (mTextPaint.getTextSize() * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        if (count == 0) {
            return;
        }
        int current = getCurrentItem();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int half = (int) Math.ceil(getHeight() / 2f / mItemHeight) + 1;
        for (int i = -half; i <= half; i++) {
            int index = current + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * mItemHeight - mOffset;
            boolean middle = Math.abs(y - centerY) < mItemHeight / 2f;
            mTextPaint.setColor(middle ? TEXT_COLOR_CENTER : TEXT_COLOR_OTHER);
            String label = mAdapter.getItem(index);
            canvas.drawText(label == null ? "" : label, centerX, y + baselineShift, mTextPaint);
        }
    }
}
