/*
 * An ImageView that clips its drawing to a circle centred in the padded content area.
 */
package com.pritatra.university.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image inside the largest circle that fits its content area.
 */
public class CircleAvatarView extends ImageView {
    private final Path mClipPath = new Path();

    public CircleAvatarView(Context context) {
        super(context);
    }

    public CircleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits inside the padding. For a 100x60 view with 10 px padding on every side,
        // the content is 80x40, so the centre is (50, 30) and the radius is 20.
        int tWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int tHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mClipPath.reset();
        mClipPath.addCircle(getPaddingLeft() + tWidth / 2f, getPaddingTop() + tHeight / 2f,
                Math.min(tWidth, tHeight) / 2f, Path.Direction.CW);
        // Saving and restoring the canvas keeps the clip to this view's own image drawing.
        int tSaveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(tSaveCount);
    }
}
