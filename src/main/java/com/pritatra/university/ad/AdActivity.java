package com.pritatra.university.ad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.AdInfo;
import com.pritatra.university.common.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ad)
public class AdActivity extends BaseActivity
{
    private static final String KEY_AD_INFO = "AdInfo";

    @ViewInject(R.id.iv_ad)
    private ImageView mImgAd;

    @ViewInject(R.id.tv_skip)
    private TextView mTvSkip;

    private int mTick = 5;

    private AdInfo mAdInfo;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mAdInfo = (AdInfo) getIntent().getSerializableExtra(KEY_AD_INFO);
        if(mAdInfo == null && savedInstanceState != null)
        {
            mAdInfo = (AdInfo) savedInstanceState.getSerializable(KEY_AD_INFO);
        }

        if(mAdInfo == null)
        {
            UiHelper.toMainActivity(this);
            finish();
        }
        else
        {
            ImageLoader.getInstance().displayImage("file://" + mAdInfo.getLocalPath(), mImgAd);
            mTick = mAdInfo.getShowTime();
            mHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    mTick--;
                    if(mTick == 0)
                    {
                        UiHelper.toMainActivity(AdActivity.this);
                        finish();
                    }
                    else
                    {
                        displayCountDown();
                        sendEmptyMessageDelayed(1, 1000);
                    }
                }
            };
            displayCountDown();
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void displayCountDown()
    {
        if(mAdInfo.isSkip())
        {
            mTvSkip.setText(getString(R.string.click_skip,mTick));
        }
        else
        {
            mTvSkip.setText(" " + mTick + " ");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_AD_INFO, mAdInfo);
    }

    @Override
    public void onBackPressed()
    {
    }

    @Event(value = {R.id.tv_skip, R.id.iv_ad})
    private void onClick(View v)
    {
        if(v.getId() == R.id.tv_skip)
        {
            if(mAdInfo.isSkip())
            {
                UiHelper.toMainActivity(this);
                mHandler.removeMessages(1);
                finish();
            }
        }
        else if(v.getId() == R.id.iv_ad)
        {
            if(!TextUtils.isEmpty(mAdInfo.getUrl()))
            {
                UiHelper.openAd(this, mAdInfo.getTitle(), mAdInfo.getUrl(),true);
                mHandler.removeMessages(1);
                finish();
            }
        }
    }
}
