package com.pritatra.university.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import kale.ui.view.RadioTextView;

/**
 * RadioTextView used as a tab: while checked, a bar in the current text colour is drawn along its
 * bottom edge.
 */
public class TabRadioTextView extends RadioTextView {
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TabRadioTextView(Context context) {
        super(context);
    }

    public TabRadioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked, boolean notify) {
        super.setChecked(checked, notify);
        // the bar follows the checked state
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked()) {
            // 2 dp high, e.g. 4 px at density 2
            float tHeight = 2 * getResources().getDisplayMetrics().density;
            mIndicatorPaint.setColor(getCurrentTextColor());
            canvas.drawRect(0, getHeight() - tHeight, getWidth(), getHeight(), mIndicatorPaint);
        }
    }
}
