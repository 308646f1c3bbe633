/*
 * Inflates a loading-more layout into this frame and switches between a loading hint, an error
 * line, and showing neither. The error line can act as a retry target through
 * setErrorClickListener. The fields are bound once in init, which both constructors call before
 * any other method can be used.
 */
package com.pritatra.university.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritatra.university.R;

public class LoadingMoreView extends FrameLayout
{
	private Context mContext;

	private View mLayoutLoading;
	private TextView mTvLoading;
	private TextView mTvErrInfo;

	public LoadingMoreView( Context context )
	{
		super( context );
		mContext = context;
		init();
	}

	public LoadingMoreView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		mContext = context;
		init();
	}

	private void init()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE );
		// The layout is inflated without a parent, so layout_ attributes on its root are not
		// applied. addView then gives it FrameLayout's default params.
		View view = inflater.inflate( R.layout.layout_loading_more, null );
		addView( view );

		mLayoutLoading = findViewById( R.id.RelativeLayout_Loading );
		mTvLoading = (TextView) findViewById( R.id.TextView_Loading_Hint );
		mTvErrInfo = (TextView) findViewById( R.id.TextView_Loading_Error_Info );
	}

	public void showLoading()
	{
		mLayoutLoading.setVisibility( View.VISIBLE );
		mTvErrInfo.setVisibility( View.GONE );
	}

	/**
	 * Loading and error are never shown together, because each show method hides the other part.
	 */
	public void showErrorView()
	{
		mLayoutLoading.setVisibility( View.GONE );
		mTvErrInfo.setVisibility( View.VISIBLE );
	}

	public void hideAllViews()
	{
		mLayoutLoading.setVisibility( View.GONE );
		mTvErrInfo.setVisibility( View.GONE );
	}

	public void setLoadingLabel( String label )
	{
		mTvLoading.setText( label );
	}

	public void setErrorInfo( String info )
	{
		mTvErrInfo.setText( info );
	}
	
	public void setErrorClickListener( View.OnClickListener onClickListener )
	{
		mTvErrInfo.setOnClickListener( onClickListener );
	}
}
