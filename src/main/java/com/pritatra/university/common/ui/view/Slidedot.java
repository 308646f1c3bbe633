/*
 * Draws a row of dots as a page indicator, painting the dot at the selected index in the selected
 * color. Radius, count and both colors come from XML attributes, defaulting to 8 px, 5 dots, dark
 * gray and dark blue. setSelect and setCount only store their value and redraw. onMeasure sizes
 * the view from the count and radius with the same spacing that onDraw uses. When attrs is null,
 * none of the attributes are read, so the radius, count and colors stay 0.
 */
package com.pritatra.university.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pritatra.university.R;

/**
 * 圆点
 *
 */
public class Slidedot extends View
{
    private int mDotCount;
    private int mSelectIndex;
    private int mRadium;
    private int mColor;
    private int mAscentColor;

    private Paint mDotPaintNormal;
    private Paint mDotPaintAscent;

    public Slidedot(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public Slidedot(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        if (attrs != null)
        {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Slidedot);
            try
            {
                mRadium = ta.getDimensionPixelSize(R.styleable.Slidedot_dotRadius, 8);
                mDotCount = ta.getInt(R.styleable.Slidedot_dotCount, 5);
                mColor = ta.getColor(R.styleable.Slidedot_dotColor, getResources().getColor(android.R.color.darker_gray));
                mAscentColor = ta.getColor(R.styleable.Slidedot_dotSelectedColor, getResources().getColor(android.R.color.holo_blue_dark));
            }
            finally
            {
                if (ta != null)
                {
                    ta.recycle();
                }

            }
        }

        // Two paints are built once here, so onDraw only picks between them for each dot.
        mDotPaintNormal = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mDotPaintNormal.setColor(mColor);

        mDotPaintAscent = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mDotPaintAscent.setColor(mAscentColor);
    }

    public void setSelect(int aIndex)
    {
        // An index outside 0..count-1 is accepted and simply leaves every dot unselected.
        mSelectIndex = aIndex;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Each dot takes 2r and each of the count+1 gaps takes r. Example: with r = 8 and 5 dots,
        // the width is 80 + 48 = 128 and the height is 16 + 8 + 8 = 32, before padding.
        int fDefaultWidth = (mDotCount * mRadium * 2) + ((mDotCount + 1) * mRadium) + getPaddingLeft() + getPaddingRight();
        int fDefaultHeight = (mRadium * 2) + (mRadium) + (mRadium) + getPaddingTop() + getPaddingBottom();
        getDefaultSize(fDefaultWidth, widthMeasureSpec);
        getDefaultSize(fDefaultHeight, heightMeasureSpec);
        setMeasuredDimension(fDefaultWidth, fDefaultHeight);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The first centre sits 2r inside the padding, leaving an r gap before the dot's left
        // edge, and it is vertically centred in the 4r height.
        int tStartX = getPaddingLeft() + mRadium;
        int tStartY = getPaddingTop() + mRadium;
        for (int i = 0; i < mDotCount; i++)
        {
            Paint tPaint = mDotPaintNormal;
            if (i == mSelectIndex)
                tPaint = mDotPaintAscent;
            canvas.drawCircle(tStartX + mRadium, tStartY + mRadium, mRadium, tPaint);
            // Centres step 3r apart, which leaves an r gap between dots. With r = 8, the centres
            // fall at 16, 40, 64 and so on, and the last dot of five ends at 120, leaving 8 of the
            // 128 width.
            tStartX += mRadium * 3;
        }
    }

    public void setCount(int aCount)
    {
        mDotCount = aCount;
        invalidate();
    }
}
