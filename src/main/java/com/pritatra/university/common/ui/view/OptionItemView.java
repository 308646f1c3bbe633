/*
 * Builds a settings-style row with a title and an optional right side: hint text, an icon, an
 * arrow, or hint plus arrow, chosen by initType. init attaches the inflated layout and looks up
 * the child views, and this must happen before setEnabled, setHint or initType are called. A click
 * on the row passes the row's own view id to the OnOptionClickListener, so several rows can share
 * one listener and be told apart by id.
 */
package com.pritatra.university.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.university.R;
import com.pritatra.university.common.global.Constants;

public class OptionItemView extends RelativeLayout
{
	private OnOptionClickListener mOnOptionClickListener;

	public interface OnOptionClickListener
	{
		void onOptionClick( int id );
	}

	public enum OptionStyle
	{
		//无右侧箭头，纯文本
		NORMAL,
		//右侧提示文本
		TEXT,
		//右侧图标
		IMAGE,
		//右侧只有箭头
		ARROW,
		//右侧提示文本+箭头
		ARROW_HINT
	}

	private View mView;

	private TextView mTvTitle;
	private TextView mTvHint;
	private ImageView mImgIconRight;

	public OptionItemView( Context context )
	{
		super( context );
		init( context );
	}

	public OptionItemView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		init( context );
	}

	public OptionItemView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		init( context );
	}

	private void init( Context context )
	{
		// The layout is inflated with attachToRoot false and then added, so its root keeps the
		// layout params built from its XML inside this RelativeLayout.
		mView = LayoutInflater.from( context ).inflate( R.layout.layout_common_option_item, this, false );
		addView( mView );
		initViews();
		initEvents();
	}

	private void initViews()
	{
		mTvTitle = (TextView) mView.findViewById( R.id.TextView_Option_Title );
		mTvHint = (TextView) mView.findViewById( R.id.TextView_Option_Hint );
		mImgIconRight = (ImageView) mView.findViewById( R.id.ImageView_Option_Icon_Right );
	}

	private void initEvents()
	{
		setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if( mOnOptionClickListener != null )
				{
					// getId returns this row's own id, which is View.NO_ID when none was set.
					mOnOptionClickListener.onOptionClick( getId() );
				}
			}
		} );
	}

	@Override
	public void setEnabled( boolean enabled )
	{
		// The children get the same enabled state, so any state-based colour or drawable they use
		// follows the row.
		super.setEnabled( enabled );
		mTvTitle.setEnabled( enabled );
		mTvHint.setEnabled( enabled );
		mImgIconRight.setEnabled( enabled );
	}

	public void setHint( String hint )
	{
		mTvHint.setText( hint );
	}

	public void setHint( int resId )
	{
		mTvHint.setText( resId );
	}

	public void initType( OptionStyle style, CharSequence title )
	{
		initType( style, title, null );
	}

	public void initType( OptionStyle style, CharSequence title, CharSequence hint )
	{
		// Both shorter overloads delegate to the full version with a null hint and icon resource
		// 0. For IMAGE, an icon of 0 means the default arrow.
		initType( style, title, hint, 0 );
	}

	public String getTitel()
	{
		return mTvTitle.getText().toString().trim();
	}

	public void initType( OptionStyle style, CharSequence title, CharSequence hint, int iconRightResId )
	{
		// A null title becomes empty text. Styles that hide the hint leave its old text in place.
		mTvTitle.setText( title == null ? "" : title );
		switch( style )
		{
			case NORMAL:
			{
				mTvHint.setVisibility( View.GONE );
				mImgIconRight.setVisibility( View.GONE );
				break;
			}
			case TEXT:
			{
				mTvHint.setVisibility( View.VISIBLE );
				mImgIconRight.setVisibility( View.GONE );
				mTvHint.setText( hint == null ? "" : hint );
				break;
			}
			case IMAGE:
			{
				mTvHint.setVisibility( View.GONE );
				mImgIconRight.setVisibility( View.VISIBLE );
				// An icon id of 0 falls back to the arrow drawable, so IMAGE without an icon looks
				// the same as ARROW.
				mImgIconRight.setImageDrawable( getResources().getDrawable( iconRightResId == 0 ? R.drawable.slic_arror_next : iconRightResId ) );
				break;
			}
			case ARROW:
			{
				mTvHint.setVisibility( View.GONE );
				mImgIconRight.setVisibility( View.VISIBLE );
				mImgIconRight.setImageDrawable( getResources().getDrawable( R.drawable.slic_arror_next ) );
				break;
			}
			case ARROW_HINT:
			{
				mTvHint.setVisibility( View.VISIBLE );
				mImgIconRight.setVisibility( View.VISIBLE );
				mImgIconRight.setImageDrawable( getResources().getDrawable( R.drawable.slic_arror_next ) );
				mTvHint.setText( hint );
				// New params place the hint to the left of the icon, centred vertically, with an
				// 11-unit gap multiplied by Constants.SCREEN_DENSITY; a value of 3 gives 33 px.
				// These params stay on the hint if initType later runs with another style.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
				params.addRule( LEFT_OF, R.id.ImageView_Option_Icon_Right );
				params.rightMargin = (int) ( 11 * Constants.SCREEN_DENSITY );
				params.addRule( CENTER_VERTICAL );
				mTvHint.setLayoutParams( params );
				break;
			}
			default:
			{
				break;
			}
		}
	}

	public void resetTitleAndArrowMargin( int titleMarginLeft, int arrowRightMargin )
	{
		View rightLayout = findViewById( R.id.RelativeLayout_Option_Right );
		// Both casts require the right-side block and the title to sit directly in
		// RelativeLayouts. The margins are raw pixels, and setLayoutParams is called again so the
		// change is laid out.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
		params.rightMargin = arrowRightMargin;
		rightLayout.setLayoutParams( params );
		params = (RelativeLayout.LayoutParams) mTvTitle.getLayoutParams();
		params.leftMargin = titleMarginLeft;
		mTvTitle.setLayoutParams( params );
	}

	public void setOnOptionClickListener( OnOptionClickListener onOptionClickListener )
	{
		mOnOptionClickListener = onOptionClickListener;
	}
}
