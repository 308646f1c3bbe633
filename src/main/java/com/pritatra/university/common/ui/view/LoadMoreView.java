/*
 * A clickable footer row that asks its listener for more items when tapped and shows a spinner
 * with status text. The caller ends the loading state by calling onError or reset.
 */
package com.pritatra.university.common.ui.view;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.university.R;

public class LoadMoreView extends LinearLayout
{
	public interface OnLoadMoreListener
	{
		void loadmore();
	}

	private ContentLoadingProgressBar mClpb;
	private TextView mTvTip;
	private OnLoadMoreListener mListener;

	public void setLoadMoreListener( OnLoadMoreListener aListener )
	{
		mListener = aListener;
	}

	public void onError()
	{
		mClpb.hide();
		mTvTip.setText( R.string.loadmoreErrorTip );
	}

	public void reset()
	{
		mClpb.hide();
		mTvTip.setText( R.string.loadMore );
	}

	public LoadMoreView( Context context )
	{
		super( context );
		setClickable( true );
		setGravity( Gravity.CENTER );
		setOrientation( HORIZONTAL );
		setBackgroundResource( R.drawable.slbg_item );
		OnClickListener mOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				startLoading();
			}
		};
		setOnClickListener( mOnClickListener );
		LayoutInflater.from( context ).inflate( R.layout.view_loading_more, this );
		mClpb = (ContentLoadingProgressBar) findViewById( R.id.clpb_loading );
		// The row starts with the spinner hidden and the loading-more text shown, before any
		// click.
		mClpb.hide();
		mTvTip = (TextView) findViewById( R.id.tv_tip );
		mTvTip.setText( R.string.loadingMore );
	}

	private void startLoading()
	{
		// The listener runs before the spinner and text change. Any onError or reset it calls
		// synchronously is therefore replaced by the loading state set below.
		if( mListener != null )
		{
			mListener.loadmore();
		}
		mClpb.show();
		mTvTip.setText( R.string.loading );
	}
}
