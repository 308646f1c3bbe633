/*
 * A full-area status panel that switches between loading, error and empty states by toggling three
 * inflated sections. Each show method also makes the panel itself visible, so it reappears after
 * hide. The error message is written into the retry control, so one view carries both the error
 * text and the click handler from setErrorClickListener. init binds all references, and both
 * constructors run it before any state method can be called.
 */
package com.pritatra.university.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.university.R;

public class LoadingView extends FrameLayout
{
	private Context mContext;

	private View mLayoutLoading;
	private TextView mTvLoading;
	private TextView mTvErrInfo;
	private TextView mTvEmpty;

	private View mLayoutDataEmpty;
	private ImageView mImgDataEmpty;

	private View mLayoutErr;
	private ImageView mImgErr;

	public LoadingView( Context context )
	{
		super( context );
		mContext = context;
		init();
	}

	public LoadingView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		mContext = context;
		init();
	}

	private void init()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View view = inflater.inflate( R.layout.layout_loading, null );
		addView( view );

		mLayoutLoading = findViewById( R.id.RelativeLayout_Loading );
		mTvLoading = (TextView) findViewById( R.id.TextView_Loading_Hint );
		// The retry control is bound as the error text view, so setErrorInfo, showNoNetwork and
		// showDataError change the retry control's label.
		mTvErrInfo = (TextView) findViewById( R.id.Button_loading_retry );
		mTvEmpty = (TextView) findViewById( R.id.TextView_Loading_Empty_Info );

		mLayoutDataEmpty = findViewById( R.id.LinearLayout_Loading_Data_Empty );
		mImgDataEmpty = (ImageView) findViewById( R.id.ImageView_Loading_Data_Empty );

		mLayoutErr = findViewById( R.id.LinearLayout_Loading_Error );
		mImgErr = (ImageView) findViewById( R.id.ImageView_Loading_Error );
	}

	public void showLoading()
	{
		setVisibility( View.VISIBLE );
		mLayoutLoading.setVisibility( View.VISIBLE );
		mLayoutErr.setVisibility( View.GONE );
		mLayoutDataEmpty.setVisibility( View.GONE );
	}

	/**
	 * The error text is left unchanged, so it keeps whatever showNoNetwork, showDataError or
	 * setErrorInfo wrote last.
	 */
	public void showErrorView()
	{
		setVisibility( View.VISIBLE );
		mLayoutLoading.setVisibility( View.GONE );
		mLayoutErr.setVisibility( View.VISIBLE );
		mLayoutDataEmpty.setVisibility( View.GONE );
	}
	
	public void showNoNetwork()
	{
		setVisibility( View.VISIBLE );
		mLayoutLoading.setVisibility( View.GONE );
		mLayoutErr.setVisibility( View.VISIBLE );
		mLayoutDataEmpty.setVisibility( View.GONE );
		mTvErrInfo.setText( R.string.networkNotAvailable );
	}
	
	public void showDataError( CharSequence errMsg )
	{
		setVisibility( View.VISIBLE );
		mLayoutLoading.setVisibility( View.GONE );
		mLayoutErr.setVisibility( View.VISIBLE );
		mLayoutDataEmpty.setVisibility( View.GONE );
		mTvErrInfo.setText( errMsg );
	}

	public void showEmptyView()
	{
		setVisibility( View.VISIBLE );
		mLayoutLoading.setVisibility( View.GONE );
		mLayoutErr.setVisibility( View.GONE );
		mLayoutDataEmpty.setVisibility( View.VISIBLE );
	}

	public void setLoadingLabel( CharSequence label )
	{
		mTvLoading.setText( label );
	}

	public void setErrorInfo( CharSequence info )
	{
		mTvErrInfo.setText( info );
	}

	public void setErrorClickListener( View.OnClickListener onClickListener )
	{
		// Looks up the same retry control already held in mTvErrInfo.
		findViewById( R.id.Button_loading_retry ).setOnClickListener( onClickListener );
	}

	public void hide()
	{
		// Only the outer frame is hidden. The inner sections keep their state until the next show
		// method resets them.
		setVisibility( View.GONE );
	}
}
