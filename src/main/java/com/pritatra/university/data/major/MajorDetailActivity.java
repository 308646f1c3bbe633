/*
 * Shows one major's detail screen. The major id comes from the launching intent or saved state,
 * and the detail is fetched through MajorDataHelper and bound to the views, next to a favorite
 * toggle and an optional ad banner. While the request runs, the loading view is shown and the
 * scroll content hidden. A successful response swaps them; a failure switches the loading view to
 * its no-network state, whose retry button repeats the request. Favorite state starts from
 * FavorHelper's lookup and changes only after the server confirms an add or a delete.
 */
package com.pritatra.university.data.major;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.ad.AdHelper;
import com.pritatra.university.common.entity.AdInfo;
import com.pritatra.university.common.entity.favor.FavorType;
import com.pritatra.university.common.entity.favor.MajorFavorite;
import com.pritatra.university.common.entity.major.CollegeMajor;
import com.pritatra.university.common.entity.major.MajorCategory;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.profile.favor.FavorHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_major_detail)
public class MajorDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_major_category)
    private TextView mTvCategory;

    @ViewInject(R.id.tv_major_code)
    private TextView mTvCode;

    @ViewInject(R.id.tv_major_course)
    private TextView mTvCourse;

    @ViewInject(R.id.tv_major_name)
    private TextView mTvName;

    @ViewInject(R.id.tv_major_open_college)
    private TextView mTvOpenCollege;

    @ViewInject(R.id.tv_major_target)
    private TextView mTvTarget;

    @ViewInject(R.id.loadingview)
    private LoadingView mLoadingView;

    @ViewInject(R.id.sv_detail)
    private ScrollView mSvDetail;

    @ViewInject(R.id.iv_favorite)
    private ImageButton mBtnFav;

    @ViewInject(R.id.rl_adBanner)
    private RelativeLayout mRlAdView;

    @ViewInject(R.id.iv_adImage)
    private ImageView mImgAd;

    /**
     * Current favorite state. It sets the button icon and decides whether a tap adds or deletes.
     */
    private boolean mIsFavrite;
    private String mMajorId;
    /**
     * Null until the detail request succeeds; click handlers that need it do nothing before then.
     */
    private CollegeMajor mMajor;
    /**
     * Set only when an ad with a non-empty image URL arrives; tapping the ad image opens it.
     */
    private AdInfo mAdInfo;
    //    HTTP请求回调函数
    private OnFinishListener<CollegeMajor> listener = new OnFinishListener<CollegeMajor>() {
        @Override
        public void onResultOk(CollegeMajor result) {
            mMajor = result;
            setupData();
        }

        @Override
        public void onResultError(int code) {
            mLoadingView.showNoNetwork();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMajorId = getIntent().getStringExtra("major_id");
        // The intent extra wins. Saved state, under the key written in onSaveInstanceState, is the
        // fallback when the activity is recreated without the extra.
        if (mMajorId == null && savedInstanceState != null) {
            mMajorId = savedInstanceState.getString("major_id");
        }

        // Favorite status is read from FavorHelper before any network call, so the icon is right
        // at once.
        mIsFavrite = FavorHelper.ifFavorited(mMajorId, FavorType.MAJOR);
        Logger.d("CollegeDetail", "isFav = " + mIsFavrite);
        mBtnFav.setImageResource(mIsFavrite ? R.drawable.top_collect_active : R.drawable.top_collect);

        mLoadingView.setVisibility(View.VISIBLE);
        mSvDetail.setVisibility(View.GONE);

        loadMajorDetailInfoById(mMajorId);

        AdHelper.getMajorAd(mMajorId, new OnFinishListener<AdInfo>() {
            @Override
            public void onResultOk(AdInfo result) {
                // The banner is shown only for a non-null ad with an image URL; an error leaves
                // the banner as it was.
                if (result != null && !TextUtils.isEmpty(result.getImageUrl())) {
                    mAdInfo = result;
                    mRlAdView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(mAdInfo.getImageUrl(), mImgAd);
                }
            }

            @Override
            public void onResultError(int code) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("major_id", mMajorId);
    }

    private void setupData() {
        // A null result leaves the loading view in place.
        if (mMajor != null) {
            mLoadingView.setVisibility(View.GONE);
            mSvDetail.setVisibility(View.VISIBLE);
            mTvName.setText(mMajor.getMajorName());
            mTvCode.setText(mMajor.getMajorId());
            MajorCategory category = mMajor.getCategory();
            // A major without a category shows an empty field rather than failing.
            mTvCategory.setText(category != null ? category.getName() : "");
            mTvTarget.setText(mMajor.getTarget());
            mTvCourse.setText(mMajor.getCourses());
            // The open-college count is formatted through the college_count string resource.
            mTvOpenCollege.setText(getString(R.string.college_count, mMajor.getCollegeCount()));
        }
    }

    @Event({R.id.titlebarBack, R.id.iv_favorite, R.id.ll_major_college, R.id.Button_loading_retry, R.id.iv_adImage, R.id.iv_close})
    private void onClick(View v) {
        if (v.getId() == R.id.titlebarBack) {
            finish();
        } else if (v.getId() == R.id.iv_favorite) {
            if (mIsFavrite) {
                unFavorMajor();
            } else {
                doFavorMajor();
            }
        } else if (v.getId() == R.id.ll_major_college) {
            if (mMajor != null) {
                UiHelper.toOpenCollegeActivity(this, mMajor.getMajorId(), mMajor.getMajorName());
            }
        } else if (v.getId() == R.id.Button_loading_retry) {
            mLoadingView.showLoading();
            loadMajorDetailInfoById(mMajorId);
        } else if (v.getId() == R.id.iv_adImage) {
            if (mAdInfo != null) {
                UiHelper.openAd(this, mAdInfo.getTitle(), mAdInfo.getUrl());
            }
        } else if (v.getId() == R.id.iv_close) {
            // Closing only hides the banner on this screen.
            mRlAdView.setVisibility(View.GONE);
        }
    }

    private void loadMajorDetailInfoById(String majorId) {
        MajorDataHelper.rqtMajorDetail(majorId, listener);
    }

    private void doFavorMajor() {
        // The button stays disabled while the request runs, which stops a second tap from sending
        // a duplicate request.
        mBtnFav.setEnabled(false);
        FavorHelper.favorMajor(mMajorId, new OnFinishListener<MajorFavorite>() {
            @Override
            public void onResultOk(MajorFavorite result) {
                // State and icon change only after the server confirms, so a failed request leaves
                // them as they were and shows a network toast.
                mIsFavrite = true;
                mBtnFav.setEnabled(true);
                mBtnFav.setImageResource(R.drawable.top_collect_active);
            }

            @Override
            public void onResultError(int code) {
                mBtnFav.setEnabled(true);
                ToastUtil.showToast(MajorDetailActivity.this, R.string.networkNotAvailable, Toast.LENGTH_SHORT);
            }
        });
    }

    private void unFavorMajor() {
        // Deleting needs the favorite record's own id, looked up by the major id. If none is
        // found, the tap does nothing.
        String favorId = FavorHelper.findFavorIdByEntityId(mMajorId, FavorType.MAJOR);
        if (favorId != null) {
            mBtnFav.setEnabled(false);
            FavorHelper.deleteFavorite(favorId, new OnFinishListener<String>() {
                @Override
                public void onResultOk(String result) {
                    mIsFavrite = false;
                    mBtnFav.setEnabled(true);
                    mBtnFav.setImageResource(R.drawable.top_collect);
                }

                @Override
                public void onResultError(int code) {
                    mBtnFav.setEnabled(true);
                    ToastUtil.showToast(MajorDetailActivity.this, R.string.networkNotAvailable, Toast.LENGTH_SHORT);
                }
            });
        }
    }
}
