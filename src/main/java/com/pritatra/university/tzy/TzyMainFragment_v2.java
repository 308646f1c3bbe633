package com.pritatra.university.tzy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.ad.AdHelper;
import com.pritatra.university.common.entity.AdInfo;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.common.entity.unread.AppointUnreadMsg;
import com.pritatra.university.common.entity.unread.UnreadCount;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.Slidedot;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.common.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orm.SugarRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：淘志愿主界面v2,使用广告这个通用接口
 */

@ContentView(R.layout.fragment_main_tzy_v2)
public class TzyMainFragment_v2 extends BaseFragment implements Handler.Callback {

    private static final int MSG_SLIDE = 1;

    @ViewInject(R.id.vp_slideNews)
    private ViewPager mVpAds;
    @ViewInject(R.id.sd_newsIndicator)
    private Slidedot mSlidedot;
    @ViewInject(R.id.iv_appoint_reddot)
    private ImageView mImgAppointReddot;
    @ViewInject(R.id.iv_qa_reddot)
    private ImageView mImgQAReddot;
    @ViewInject(R.id.titlebarTitle)
    private TextView mTvTitle;//显示省市标题

    private ArrayList<View> mAdViews = new ArrayList<>();

    private Handler mHandler;

    //广告配置
    private DisplayImageOptions mOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageOnLoading(R.drawable.banner_default).showImageOnFail(R.drawable.banner_default)
            .showImageForEmptyUri(R.drawable.banner_default).build();


    public static TzyMainFragment_v2 newInstance() {
        TzyMainFragment_v2 fragment = new TzyMainFragment_v2();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String tProvinceCode = BaseApplication.getInstance().getAccountUser().getProvince();
        Province tProvince = SugarRecord.find(Province.class, "code = ?", tProvinceCode).get(0);
        String tProvinceName = tProvince.getName();
        if (tProvinceName.endsWith("省")) {
            tProvinceName = tProvinceName.substring(0, tProvinceName.length() - 1);
        }
        mTvTitle.setText(String.format("淘志愿•%s", tProvinceName));
        setupSlideNews();
    }

    @Override
    public void onResume() {
        super.onResume();
        UnreadMsgHelper.getAppointmentUnreadMsgCount(new OnFinishListener<AppointUnreadMsg>() {
            @Override
            public void onResultOk(AppointUnreadMsg result) {
                Logger.d("TAOZHIYUAN", result != null ? result.toString() : " result == null");
                if (result != null && result.getUnReadNewsCount() > 0) {
                    mImgAppointReddot.setVisibility(View.VISIBLE);
                } else {
                    mImgAppointReddot.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onResultError(int code) {

            }
        });

        UnreadMsgHelper.getUnreadMsgCount(1, new OnFinishListener<UnreadCount>() {
            @Override
            public void onResultOk(UnreadCount result) {
                Logger.d("TAOZHIYUAN", "unread count :" + result);
                if (result.getCount() > 0) {
                    mImgQAReddot.setVisibility(View.VISIBLE);
                } else {
                    mImgQAReddot.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onResultError(int code) {

            }
        });
    }


    final PagerAdapter mAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mAdViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView tView = (ImageView) mAdViews.get(position);
            tView.setImageResource(R.drawable.banner_default);
            if (tView.getParent() != container) {
                if (tView.getParent() != null) {
                    ((ViewGroup) (tView.getParent())).removeView(tView);
                }
                container.addView(tView);
            }
            AdInfo tInfo = (AdInfo) tView.getTag();
            ImageLoader.getInstance().displayImage(tInfo.getImageUrl(), tView, mOption);
            tView.setOnClickListener(mBannerClickListener);
            tView.setTag(R.string.app_name, tInfo);
            return tView;
        }

        private View.OnClickListener mBannerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdInfo adInfo = (AdInfo) v.getTag(R.string.app_name);
                if (adInfo != null && !StringUtils.isEmpty(adInfo.getUrl())) {
                    UiHelper.openAd(getActivity(), adInfo.getTitle(), adInfo.getUrl());
                }
            }
        };
    };

    private void setupSlideNews() {
        mVpAds.setAdapter(mAdapter);
        mVpAds.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mHandler.removeMessages(MSG_SLIDE);
                mHandler.sendEmptyMessageDelayed(MSG_SLIDE, 3000);
                mSlidedot.setSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //获取广告
        AdHelper.getBanner(new FinishListener(this));
    }


    /**
     * 使用一个静的内部类，防止内存泄露
     */
    private static class FinishListener implements OnFinishListener<ArrayList<AdInfo>> {
        WeakReference<TzyMainFragment_v2> mReference;

        FinishListener(TzyMainFragment_v2 aFragment) {
            mReference = new WeakReference<>(aFragment);
        }

        @Override
        public void onResultOk(ArrayList<AdInfo> result) {
            TzyMainFragment_v2 tFragment = mReference.get();
            if (tFragment != null) {
                Context tContext = tFragment.getContext();
                if (tContext != null) {
                    tFragment.mSlidedot.setCount(result.size());
                    tFragment.mAdViews.clear();
                    for (AdInfo info : result) {
                        ImageView tView = new ImageView(tContext);
                        tView.setImageResource(R.drawable.banner_default);
                        tView.setScaleType(ImageView.ScaleType.FIT_XY);
                        tView.setTag(info);
                        tFragment.mAdViews.add(tView);
                    }
                    tFragment.mAdapter.notifyDataSetChanged();
                    tFragment.mHandler.sendEmptyMessageDelayed(MSG_SLIDE, 3000);
                }
            }
        }

        @Override
        public void onResultError(int code) {
        }
    }


    @Event({
            R.id.ll_appointment/**约见*/
            , R.id.ll_scoreManager/**成绩录入*/
            , R.id.ll_yikaobao /**一考保 */
            , R.id.ll_createWishPlan /**自定义*/
            , R.id.ll_createAbordPlan/**安全冲稳保*/
            , R.id.ll_createAssessmentPlan/**评估方案*/
            , R.id.ll_QASchedule/**答疑排期*/
            , R.id.ll_test/**专业测试*/
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_appointment:
                UiHelper.toAppointmentMainActivity(getActivity());
                break;
            case R.id.ll_scoreManager:
                if (checkPersonInfoComplete()) {
                    if (BaseApplication.getInstance().getAccountUser().getSchoolId() != 0) {
                        UiHelper.toScoreManagerActivity(getContext());
                    } else {
                        ToastUtil.showToast(getContext(), "请先在个人资料中设置高中学校和入学年份");
                    }
                }
                break;
            case R.id.ll_yikaobao:
                ToastUtil.showToast(getActivity(), "暂未开放");
                break;
            case R.id.ll_createWishPlan:
                if (checkPersonInfoComplete()) {
                    UiHelper.toCreatePlanActivity(getActivity(), PlanType.WISH_PALN);
                }
                break;
            case R.id.ll_createAbordPlan:
                if (checkPersonInfoComplete()) {
                    UiHelper.toCreatePlanActivity(getActivity(), PlanType.ABROAD_PLAN);
                }
                break;
            case R.id.ll_createAssessmentPlan:
                if (checkPersonInfoComplete()) {
                    UiHelper.toCreatePlanActivity(getActivity(), PlanType.ASSESSMENT);
                }
                break;
            case R.id.ll_QASchedule:
                UiHelper.toScheduleListActivity(getActivity());
                break;
            case R.id.ll_test:
                if (checkPersonInfoComplete()) {
                    UiHelper.toMajorTestActivity(getActivity());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (mAdViews.size() > 0) {
            mVpAds.setCurrentItem(((mVpAds.getCurrentItem()) + 1) % mAdViews.size());
        }
        return true;
    }

    private boolean checkPersonInfoComplete() {
        AccountUser accountUser = ((BaseApplication) getActivity().getApplication()).getAccountUser();
        boolean isComplete = true;
        if (TextUtils.isEmpty(accountUser.getUserName())) {
            isComplete = false;
        }
        if (accountUser.getSex() == 0) {
            isComplete = false;
        }
        if (TextUtils.isEmpty(accountUser.getHighSchoolName())) {
            isComplete = false;
        }
        if (accountUser.getYearOfHighSchool() == 0) {
            isComplete = false;
        }
        if (!isComplete) {
            ToastUtil.showToast(getActivity(), "请先完善个人信息");
            UiHelper.toCompletePersonInfo(getActivity());
        }
        return isComplete;
    }


}
