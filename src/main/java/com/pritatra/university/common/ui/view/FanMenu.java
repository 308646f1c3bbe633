/*
 * Shows a corner button that, when tapped, dims the frame and fans the layout's other children out
 * in a quarter circle, then folds them away on the next tap. addView hides every child except the
 * built-in icon and records it as a menu item. toggle flips the shared mMenuShow flag and calls
 * show or dismiss. show slides the icon into the corner, and only if the menu is still open when
 * that slide ends does showMenus start rotation animators, which it keeps. dismiss plays those
 * same animators in reverse and then hides the items.
 */
package com.pritatra.university.common.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pritatra.university.R;

import java.util.ArrayList;

public class FanMenu extends FrameLayout
{
	private Drawable mMenuIconNormal;
	private Drawable mMenuIconSelected;
	private ArrayList<View> mMenuItemViewArray = new ArrayList<>();
	/**
	 * Filled by showMenus and reversed by dismiss, so it holds animators only after the menu has
	 * opened fully at least once.
	 */
	private ArrayList<ObjectAnimator> mMenuItemAnimArray = new ArrayList<>();

	private int mMenuOffset;
	private boolean mMenuShow;
	private ImageView mIconView;
	private static final int fDimColor = 0x8F000000;
	/**
	 * A negative margin that pushes the closed icon partly past the bottom-left edge. show
	 * animates the icon to 0 and dismiss animates it back to this value.
	 */
	private static final int fOffset = -36;

	public FanMenu( Context context, AttributeSet attrs )
	{
		this( context, attrs, 0 );
	}

	public FanMenu( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );

		TypedArray ta = context.obtainStyledAttributes( attrs, R.styleable.FanMenu );

		try
		{
			// The offset defaults to 150 px.
			mMenuIconNormal = ta.getDrawable( R.styleable.FanMenu_menuIconNormal );
			mMenuIconSelected = ta.getDrawable( R.styleable.FanMenu_menuIconSelected );
			mMenuOffset = ta.getDimensionPixelSize( R.styleable.FanMenu_menuOffset, 150 );
		}
		finally
		{
			ta.recycle();
		}

		// mIconView is assigned before addView so that the override below recognises it and does
		// not treat it as a menu item.
		mIconView = new ImageView( context );
		mIconView.setClickable( true );
		mIconView.setImageDrawable( mMenuIconNormal );
		LayoutParams lp = new LayoutParams( android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT );
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		lp.leftMargin = fOffset;
		lp.bottomMargin = fOffset;
		addView( mIconView, lp );
		mIconView.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				toggle();
			}
		} );
	}

	@Override
	public void addView( View child, int index, ViewGroup.LayoutParams params )
	{
		// Children inflated from XML arrive here after the constructor, so mMenuOffset has already
		// been read. Each child is hidden, recorded and pinned bottom-left at that offset.
		if( child != mIconView )
		{
			child.setVisibility( View.INVISIBLE );
			mMenuItemViewArray.add( child );
			if( params instanceof LayoutParams )
			{
				LayoutParams p = (LayoutParams) params;
				p.gravity = Gravity.BOTTOM | Gravity.LEFT;
				p.leftMargin = mMenuOffset;
			}
		}

		super.addView( child, index, params );
	}

	public void toggle()
	{
		if( mMenuShow )
		{
			dismiss();
		}
		else
		{
			show();
		}
		// The frame is clickable only while open, so the dimmed frame takes touches that would
		// otherwise reach views beneath it.
		setClickable( mMenuShow );
	}

	public boolean isShowed()
	{
		return mMenuShow;
	}

	private void dismiss()
	{
		mMenuShow = false;
		setBackgroundColor( getResources().getColor( android.R.color.transparent ) );
		mIconView.setImageDrawable( mMenuIconNormal );

		float tIconX = mIconView.getX();
		float tIconY = mIconView.getY();

		ObjectAnimator tIconAnimatorX = ObjectAnimator.ofFloat( mIconView, "x", tIconX, fOffset );
		// The target y is 36 px below the bottom-flush position, which matches the icon's negative
		// bottom margin.
		ObjectAnimator tIconAnimatorY = ObjectAnimator.ofFloat( mIconView, "y", tIconY, getHeight() - mIconView.getHeight() - fOffset );

		tIconAnimatorX.setDuration( 200 );
		tIconAnimatorY.setDuration( 200 );

		AnimatorSet tAnimSetXY = new AnimatorSet();
		tAnimSetXY.play( tIconAnimatorX ).with( tIconAnimatorY );
		tAnimSetXY.start();

		for( ObjectAnimator animator : mMenuItemAnimArray )
		{
			// Reversing rotates each item from its fan angle back to 0. The listener then sets any
			// still-visible item to GONE when that animator ends.
			animator.reverse();
			animator.addListener( new Animator.AnimatorListener()
			{
				@SuppressWarnings( "deprecation" )
				@Override
				public void onAnimationStart( Animator animation )
				{

				}

				@SuppressWarnings( "deprecation" )
				@Override
				public void onAnimationEnd( Animator animation )
				{
					for( View view : mMenuItemViewArray )
					{
						if( view.getVisibility() == View.VISIBLE )
						{
							view.setVisibility( View.GONE );
						}
					}
				}

				@SuppressWarnings( "deprecation" )
				@Override
				public void onAnimationCancel( Animator animation )
				{
				}

				@SuppressWarnings( "deprecation" )
				@Override
				public void onAnimationRepeat( Animator animation )
				{
				}
			} );
		}

	}

	private void show()
	{
		mMenuShow = true;
		setBackgroundColor( fDimColor );
		mIconView.setImageDrawable( mMenuIconSelected );

		float tIconX = mIconView.getX();
		float tIconY = mIconView.getY();

		ObjectAnimator tIconAnimatorX = ObjectAnimator.ofFloat( mIconView, "x", tIconX, 0 );
		ObjectAnimator tIconAnimatorY = ObjectAnimator.ofFloat( mIconView, "y", tIconY, getHeight() - mIconView.getHeight() );

		tIconAnimatorX.setDuration( 200 );
		tIconAnimatorY.setDuration( 200 );

		AnimatorSet tIconAnimSet = new AnimatorSet();
		tIconAnimSet.play( tIconAnimatorX ).with( tIconAnimatorY );
		tIconAnimSet.start();

		// The fan waits for the icon slide to finish. The mMenuShow check skips it if dismiss ran
		// in the meantime.
		tIconAnimSet.addListener( new Animator.AnimatorListener()
		{
			@SuppressWarnings( "deprecation" )
			@Override
			public void onAnimationStart( Animator animation )
			{
			}

			@SuppressWarnings( "deprecation" )
			@Override
			public void onAnimationEnd( Animator animation )
			{
				if( mMenuShow )
				{
					showMenus();
				}
			}

			@SuppressWarnings( "deprecation" )
			@Override
			public void onAnimationCancel( Animator animation )
			{
			}

			@SuppressWarnings( "deprecation" )
			@Override
			public void onAnimationRepeat( Animator animation )
			{
			}
		} );

	}

	private void showMenus()
	{
		// At least two items are needed, because the angle step divides by the count minus one.
		// With one item or none, nothing is fanned out and the items stay invisible.
		if( mMenuItemViewArray.size() > 1 )
		{
			mMenuItemAnimArray.clear();
			// Angles run from -90 up to 0 in equal steps. For example, three items get a 45-degree
			// step and end at -90, -45 and 0 degrees.
			float perDegree = 90 / (float) ( mMenuItemViewArray.size() - 1 );

			for( int i = 0; i < mMenuItemViewArray.size(); i++ )
			{
				View itemView = mMenuItemViewArray.get( i );
				itemView.setVisibility( View.VISIBLE );

				// The pivot lies to the item's left by mMenuOffset minus a third of the icon
				// width. For example, an offset of 150 and an icon width of 90 give -120, so the
				// items swing around a point near the icon. The pivot y centres each item on the
				// icon's height.
				itemView.setPivotX( -( mMenuOffset - mIconView.getWidth() / 3 ) );
				itemView.setPivotY( ( mIconView.getHeight() - itemView.getMeasuredHeight() ) / 2 );

				float toDegree = -( 90 - i * perDegree );
				ObjectAnimator tMenuAnimator = ObjectAnimator.ofFloat( itemView, "rotation", 0, toDegree );
				tMenuAnimator.setDuration( 350 );
				mMenuItemAnimArray.add( tMenuAnimator );
				tMenuAnimator.start();
			}
		}

	}

}
