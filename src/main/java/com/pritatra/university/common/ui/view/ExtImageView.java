/*
 * Draws its drawable scaled evenly so that it fills the whole view, cropping the overflow. It
 * rebuilds the image matrix on every draw and then lets ImageView paint with that matrix. init
 * forces the MATRIX scale type, which is what makes the matrix set in onDraw take effect.
 */
package com.pritatra.university.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ExtImageView extends ImageView
{
	private Matrix mMatrix;

	public ExtImageView( Context context )
	{
		super( context );
		init();
	}

	public ExtImageView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		init();
	}

	public ExtImageView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		init();
	}

	private void init()
	{
		setScaleType( ImageView.ScaleType.MATRIX );
		mMatrix = new Matrix();
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		mMatrix.reset();
		int tWidth = getMeasuredWidth();
		int tHeight = getMeasuredHeight();

		Drawable tDrawable = getDrawable();
		if( tDrawable == null )
		{
			super.onDraw( canvas );
			return;
		}

		int tSrcWidth = tDrawable.getIntrinsicWidth();
		int tSrcHeight = tDrawable.getIntrinsicHeight();

		float tScaleX = (float) tWidth / tSrcWidth;
		float tScaleY = (float) tHeight / tSrcHeight;
		// Taking the larger factor fills both axes. For example, a 200x50 image in a 100x100 view
		// gives factors 0.5 and 2, so the scale is 2 and the scaled image is 400x100.
		float tScale = Math.max( tScaleX, tScaleY );

		int tOffY = 0;
		int tDstHeight = (int) ( tSrcHeight * tScale );
		if( tDstHeight < tHeight )
		{
			tOffY = tHeight - tDstHeight;
		}

		int tOffX = 0;
		int tDstWidth = (int) ( tSrcWidth * tScale );
		// A wider result is centred: in that example offX is (100 - 400) / 2 = -150, cropping 150
		// px from each side. A taller result keeps offY at 0, so its bottom is cropped.
		if( tDstWidth > tWidth )
		{
			tOffX = ( tWidth - tDstWidth ) / 2;
		}

		mMatrix.postScale( tScale, tScale );
		mMatrix.postTranslate( tOffX, tOffY );
		setImageMatrix( mMatrix );

		super.onDraw( canvas );
	}

	public enum ExtScaleType
	{
		MATRIX,
		FIT_XY,
		FIT_START,
		FIT_CENTER,
		FIT_END,
		CENTER,
		CENTER_CROP,
		CENTER_INSIDE,
		CENTER_INSIDE_BOTTOM
	}

}
