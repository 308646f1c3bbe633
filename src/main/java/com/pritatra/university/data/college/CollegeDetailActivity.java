/*
 * Shows the detail screen for one college, with views injected by xUtils annotations and clicks
 * routed through one annotated handler. onCreate takes the college id from the launching intent or
 * from saved state, reads its favourite status from FavorHelper and then requests the details. The
 * success callback stores the College, fills every field through setupData and swaps the loading
 * view for the scroll view. The favourite button calls doFavorCollege or unFavorCollege depending
 * on mIsFavrite and is disabled while its request is running.
 */
package com.pritatra.university.data.college;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.college.CollegeFeature;
import com.pritatra.university.common.entity.college.CollegeLevel;
import com.pritatra.university.common.entity.college.CollegeLocation;
import com.pritatra.university.common.entity.college.CollegeType;
import com.pritatra.university.common.entity.favor.CollegeFavorite;
import com.pritatra.university.common.entity.favor.FavorType;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.common.util.StringUtils;
import com.pritatra.university.data.CollegeDataHelper;
import com.pritatra.university.profile.favor.FavorHelper;
import com.orm.SugarRecord;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_college_detail)
public class CollegeDetailActivity extends BaseActivity
{
    @ViewInject(R.id.tv_college_name)
    private TextView mTvName;
    @ViewInject(R.id.tv_college_juban)
    private TextView mTvJuban;
    @ViewInject(R.id.tv_college_type)
    private TextView mTvType;
    @ViewInject(R.id.tv_college_level)
    private TextView mTvLevel;
    @ViewInject(R.id.tv_college_city)
    private TextView mTvCity;
    @ViewInject(R.id.tv_college_rank)
    private TextView mTvRank;
    @ViewInject(R.id.tv_college_rank2)
    private TextView mTvRank2;
    @ViewInject(R.id.tv_college_985)
    private TextView mTvFeature985;
    @ViewInject(R.id.tv_college_211)
    private TextView mTvFeature211;
    @ViewInject(R.id.tv_college_graduate)
    private TextView mTvFeatureGraduate;
    @ViewInject(R.id.tv_college_phone)
    private TextView mTvPhone;
    @ViewInject(R.id.tv_college_addr)
    private TextView mTvAddr;
    @ViewInject(R.id.tv_college_website)
    private TextView mTvWebsite;
    @ViewInject(R.id.tv_college_major_count)
    private TextView mTvMajor;
    @ViewInject(R.id.tv_college_desc)
    private TextView mTvDesc;
    @ViewInject(R.id.iv_favorite)
    private ImageButton mBtnFav;
    @ViewInject(R.id.sv_college_detail)
    private ScrollView mSvDetai;
    @ViewInject(R.id.loadingview)
    private LoadingView mLoadingView;
    /**
     * Null until the detail callback succeeds; setupData and the row click handlers dereference
     * it.
     */
    private College mCollegeInfo;
    /**
     * Saved in onSaveInstanceState so a recreated activity can still find it when the intent lacks
     * the extra.
     */
    private String mCollegeId;
    /**
     * Local view of the favourite state; it changes only after a favour or unfavour request
     * succeeds.
     */
    private boolean mIsFavrite;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The intent extra takes priority; the saved bundle is read only when the extra is
        // missing.
        mCollegeId = getIntent().getStringExtra("college_id");
        if (mCollegeId == null)
        {
            if (savedInstanceState != null)
            {
                mCollegeId = savedInstanceState.getString("college_id");
            }
        }
        // The star icon shows the stored status before the details load.
        mIsFavrite = FavorHelper.ifFavorited(mCollegeId, FavorType.COLLEGE);
        Logger.d("CollegeDetail", "isFav = " + mIsFavrite);
        mBtnFav.setImageResource(mIsFavrite ? R.drawable.top_collect_active : R.drawable.top_collect);
        getCollegeDetail();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("college_id", mCollegeId);
    }

    private void getCollegeDetail()
    {
        // Shows the loading view and hides the content until the request finishes; the retry
        // button calls this again from the error state.
        mLoadingView.showLoading();
        mSvDetai.setVisibility(View.GONE);
        CollegeDataHelper.rqtCollegeDetail(mCollegeId, new OnFinishListener<College>()
        {
            @Override
            public void onResultOk(College college)
            {
                mCollegeInfo = college;
                setupData();
                mLoadingView.hide();
                mSvDetai.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResultError(int error)
            {
                // On error the scroll view stays hidden and the loading view shows its no-network
                // state.
                mLoadingView.showNoNetwork();
            }
        });
    }

    private void setupData()
    {
        mTvName.setText(mCollegeInfo.getCollegeName());
        CollegeUiHelper.displayCollegeOwnerType(mTvJuban, mCollegeInfo.getOwnerType());
        CollegeType collegeType = mCollegeInfo.getCollegeType();
        CollegeUiHelper.displayCollegeType(mTvType, collegeType);
        CollegeLevel level = mCollegeInfo.getLevel();
        CollegeUiHelper.displayCollegeLevel(mTvLevel, level);
        // Uses the same City table query as the list adapter but without caching; if nothing
        // matches, the city text is left unchanged.
        List<City> cities = SugarRecord.find(City.class, "code = ? ", mCollegeInfo.getCity());
        if (cities != null && !cities.isEmpty())
        {
            mTvCity.setText(cities.get(0).getName());
        }
        // With no place, mTvRank shows a fixed message and the second rank view is emptied; with a
        // place, the second view shows "NO" followed by it, so place "12" gives "NO12", and
        // mTvRank keeps its layout text.
        if (StringUtils.isEmpty(mCollegeInfo.getPlace()))
        {
            mTvRank.setText("暂无排名");
            mTvRank2.setText("");
        }
        else
        {
            mTvRank2.setText("NO" + mCollegeInfo.getPlace());
        }
        // Uses the adapter's flag scheme, 1, 2 and 4 for 985, 211 and ministry-of-education; here
        // unset tags are GONE, so they take up no space.
        int feature = 0;
        List<CollegeFeature> features = mCollegeInfo.getFeature();
        if (features != null && !features.isEmpty())
        {
            for (CollegeFeature f : features)
            {
                if (f.ordinal() == CollegeFeature.F_985.ordinal())
                {
                    feature = feature | 1;
                }
                else if (f.ordinal() == CollegeFeature.F_211.ordinal())
                {
                    feature = feature | 2;
                }
                else if (f.ordinal() == CollegeFeature.F_MINISTRY_EDU.ordinal())
                {
                    feature = feature | 4;
                }
            }
        }
        mTvFeature985.setVisibility((feature & 1) > 0 ? View.VISIBLE : View.GONE);
        mTvFeature211.setVisibility((feature & 2) > 0 ? View.VISIBLE : View.GONE);
        mTvFeatureGraduate.setVisibility((feature & 4) > 0 ? View.VISIBLE : View.GONE);

        mTvPhone.setText(mCollegeInfo.getPhone());
        CollegeLocation loc = mCollegeInfo.getLocation();
        // A missing location shows an empty address instead of failing.
        String address = loc != null ? loc.getAddress() : "";
        mTvAddr.setText(address);
        mTvWebsite.setText(mCollegeInfo.getSite());
        // The major count fills the major_count format string.
        mTvMajor.setText(getString(R.string.major_count, mCollegeInfo.getMajorCount()));
        mTvDesc.setText(mCollegeInfo.getCollegeDes());
    }

    @Event({R.id.titlebarBack, R.id.iv_favorite,
            R.id.ll_college_phone, R.id.ll_college_addr,
            R.id.ll_college_website, R.id.ll_college_major_count,
            R.id.Button_loading_retry})
    private void onClick(View v)
    {
        if (v.getId() == R.id.titlebarBack)
        {
            finish();
        }
        else if (v.getId() == R.id.iv_favorite)
        {
            // The current flag decides whether this click removes the favourite or adds it.
            if (mIsFavrite)
            {
                unFavorCollege();
            }
            else
            {
                doFavorCollege();
            }
        }
        else if (v.getId() == R.id.ll_college_phone)
        {
            UiHelper.dialPhone(this, mCollegeInfo.getPhone());
        }
        else if (v.getId() == R.id.ll_college_addr)
        {
            CollegeLocation loc = mCollegeInfo.getLocation();
            // Without a location, the address row does nothing.
            if (loc != null)
            {
                UiHelper.openMap(this, mCollegeInfo.getCollegeName(), loc.getAddress(), loc.getLng(), loc.getLat());
            }
        }
        else if (v.getId() == R.id.ll_college_website)
        {
            UiHelper.openWebsite(this, mCollegeInfo.getCollegeName(), mCollegeInfo.getSite());
        }
        else if (v.getId() == R.id.ll_college_major_count)
        {
            UiHelper.toCollegeMajorListActivity(this, mCollegeInfo.getCollegeId(), mCollegeInfo.getCollegeName());
        }
        else if (v.getId() == R.id.ll_college_score_line)
        {
            // no action for the score line entry
        }
        else if (v.getId() == R.id.Button_loading_retry)
        {
            getCollegeDetail();
        }
    }

    private void doFavorCollege()
    {
        // Stays disabled until the callback runs, so repeated taps cannot send duplicate requests;
        // both outcomes enable it again.
        mBtnFav.setEnabled(false);
        FavorHelper.favorCollege(mCollegeId, new OnFinishListener<CollegeFavorite>()
        {
            @Override
            public void onResultOk(CollegeFavorite result)
            {
                mIsFavrite = true;
                mBtnFav.setEnabled(true);
                mBtnFav.setImageResource(R.drawable.top_collect_active);
            }

            @Override
            public void onResultError(int error)
            {
                mBtnFav.setEnabled(true);
                // On failure the flag and icon stay as they were and a network message is shown.
                ToastUtil.showToast(CollegeDetailActivity.this, R.string.networkNotAvailable, Toast.LENGTH_SHORT);
            }
        });
    }

    private void unFavorCollege()
    {
        // The favourite record id is found from the college id; if none exists, the click does
        // nothing and the button stays enabled.
        String favorId = FavorHelper.findFavorIdByEntityId(mCollegeId, FavorType.COLLEGE);
        if (favorId != null)
        {
            mBtnFav.setEnabled(false);
            FavorHelper.deleteFavorite(favorId, new OnFinishListener<String>()
            {
                @Override
                public void onResultOk(String result)
                {
                    // The flag and icon change only after the delete callback reports success.
                    mIsFavrite = false;
                    mBtnFav.setEnabled(true);
                    mBtnFav.setImageResource(R.drawable.top_collect);
                }

                @Override
                public void onResultError(int error)
                {
                    mBtnFav.setEnabled(true);
                    ToastUtil.showToast(CollegeDetailActivity.this, R.string.networkNotAvailable, Toast.LENGTH_SHORT);
                }
            });
        }
    }
}
