/*
 * Static helpers that each build an Intent for one screen, web page, dialer or map app, then start
 * it from the given Context, Activity or Fragment. Arguments travel as extras under the key
 * constants declared here, or under keys owned by the target class such as
 * DataActivity.KEY_DATA_TYPE, so changing a key value must be matched wherever it is read. Methods
 * that take a request code start the screen for a result, which comes back to the Activity or
 * Fragment that was passed in. EXTRA_KEY_PLAN_ID and ARG_KEY_PLAN_ID share the value plan_id, so
 * either name reaches the same extra.
 */
package com.pritatra.university.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.frozy.autil.android.ToastUtil;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.FragmentHolderActivity;
import com.pritatra.university.LaunchActivity;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.SubjectType;
import com.pritatra.university.common.entity.exam.MajorUnscramble;
import com.pritatra.university.common.entity.exam.PolicyInfo;
import com.pritatra.university.common.entity.news.News;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.data.DataActivity;
import com.pritatra.university.data.ScoreConvertActivity;
import com.pritatra.university.data.SubjectActivity;
import com.pritatra.university.data.abroad.AbroadCollege;
import com.pritatra.university.data.abroad.AbroadCollegeDetailActivity;
import com.pritatra.university.data.college.CollegeDetailActivity;
import com.pritatra.university.data.college.CollegeMajorListActivity;
import com.pritatra.university.data.college.OpenCollegeActivity;
import com.pritatra.university.data.major.MajorDetailActivity;
import com.pritatra.university.data.threshold.ScoreConstrastResp;
import com.pritatra.university.data.threshold.ScoreContrastActivity;
import com.pritatra.university.h5.BaseH5Activity;
import com.pritatra.university.h5.NewsDetailH5Activity;
import com.pritatra.university.profile.AboutUsActivity;
import com.pritatra.university.profile.CompletePersonInfoActivity;
import com.pritatra.university.profile.EditPersonInfoActivity;
import com.pritatra.university.profile.FeedbackActivity;
import com.pritatra.university.profile.NoticeActivity;
import com.pritatra.university.profile.PersonInfoActivity;
import com.pritatra.university.profile.QuestionActivity;
import com.pritatra.university.profile.SettingActivity;
import com.pritatra.university.sign.BindMobileActivity;
import com.pritatra.university.sign.ResetPasswordActivity;
import com.pritatra.university.sign.SignInActivity;
import com.pritatra.university.sign.SignUpActivity;
import com.pritatra.university.tzy.CreatePlanActivity;
import com.pritatra.university.tzy.PolicyDetailActivity;
import com.pritatra.university.tzy.SubjectDetailActivity;
import com.pritatra.university.tzy.appointment.AppointmentListActivity;
import com.pritatra.university.tzy.appointment.AppointmentMainActivity;
import com.pritatra.university.tzy.appointment.AppointmentRecommedActivity;
import com.pritatra.university.tzy.appointment.CreateAppointmentActivity;
import com.pritatra.university.tzy.assessment.AssessmentDetailActivity;
import com.pritatra.university.tzy.assessment.AssessmentParamActivity;
import com.pritatra.university.tzy.coupon.CouponListActivity;
import com.pritatra.university.tzy.mtest.MajorTestActivity;
import com.pritatra.university.tzy.pay.PayPlanActivity;
import com.pritatra.university.tzy.schedule.AskQuestionFragment;
import com.pritatra.university.tzy.schedule.ChooseTemplateActivity;
import com.pritatra.university.tzy.schedule.ScheduleListActivity;
import com.pritatra.university.tzy.score.ScoreManagerActivity;
import com.pritatra.university.tzy.wishplan.WishPlanDetailActivity;
import com.pritatra.university.tzy.wishplan.WishPlanParamActivity;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class UiHelper {

    /**
     * Title extra put alongside EXTRA_KEY_URL by the web helpers below; toEditPersonInfoActivity
     * reuses it for its screen title.
     */
    public static final String EXTRA_KEY_TITLE = "title";
    /**
     * URL extra set by openWebsite, openAd, toMajorScoreLineActivity, and the score convert, wish
     * plan and assessment helpers.
     */
    public static final String EXTRA_KEY_URL = "url";
    /**
     * Set only by the four-argument openAd; openWebsite and the other web helpers leave it absent.
     */
    public static final String EXTRA_KEY_BACK_TO_MAIN = "back_to_main";
    /**
     * Carries the isSelect flag passed to toSelectCouponActivity.
     */
    public static final String EXTRA_KEY_SELECT_COUPON = "sel_coupon";

    //---------------------------------request keys----------------------------------//
    //关键字：高校id
    public static final String REQUEST_KEY_COLLEGE_ID = "college_id";
    //关键字：高校名字
    public static final String REQUEST_KEY_COLLEGE_NAME = "college_name";
    //关键字：专业id
    public static final String REQUEST_KEY_MAJOR_ID = "major_id";
    //关键字：专业名字
    public static final String REQUEST_KEY_MAJOR_NAME = "major_name";

    /**
     * Carries the ScoreConstrastResp passed to toScoreContrastActivity.
     */
    public static final String REQUEST_KEY_SCORE_CONSTRAST = "score_constrast";

    /**
     * Carries the Parcelable handed to toBindMobileActivity.
     */
    public static final String KEY_BIND_MOBILE_DATA = "key_bind_mobile_data";

    //关键字：选中的科类
    public static final String REQUEST_KEY_SUBJECT_TYPE = "subject_type";

    //---------------------------------arg keys----------------------------------//
    public static final String ARG_KEY_PLAN_ID = "plan_id";
    public static final String ARG_KEY_ORDER_ID = "order_id";
    /**
     * Holds a String response in toPayPlanActivity, not a parsed object.
     */
    public static final String ARG_KEY_PLAN_RESP = "plan_resp";
    /**
     * Shared by toCreatePlanActivity and toPayPlanActivity for the PlanType argument.
     */
    public static final String ARG_KEY_PLAN_TYPE = "plan_type";

    //---------------------------------extra keys----------------------------------//
    public static final String EXTRA_KEY_PLAN_ID = "plan_id";
    /**
     * Carries the News object for toNewsDetailH5Activity.
     */
    public static final String EXTRA_KEY_NEWS_INFO = "news_info";


    /**
     * 跳转到首页
     *
     * @param aContext
     */
    public static void toMainActivity(Context aContext) {
        Intent tIntent = new Intent(aContext, MainActivity.class);
        // setFlags replaces any flags already on the intent. CLEAR_TOP finishes the activities
        // above an existing MainActivity in the task and brings it forward instead of stacking a
        // second copy.
        tIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        aContext.startActivity(tIntent);
    }

    /**
     * 跳转到登录界面
     *
     * @param aContext
     */
    public static void toSigninActivity(Context aContext) {
        Intent tIntent = new Intent(aContext, SignInActivity.class);
        aContext.startActivity(tIntent);
    }

    /**
     * @param context
     * @param data
     * @param reqCode
     */
    public static void toBindMobileActivity(Activity context, Parcelable data, int reqCode) {
        // The data is forwarded as a Parcelable extra, and the result arrives in the caller's
        // onActivityResult with reqCode.
        Intent intent = new Intent(context, BindMobileActivity.class);
        intent.putExtra(KEY_BIND_MOBILE_DATA, data);
        context.startActivityForResult(intent, reqCode);
    }


    /**
     * 跳转到新方案界面
     *
     * @param aContext
     */
    public static void toCreatePlanActivity(Context aContext, PlanType aType) {
        Intent tIntent = new Intent(aContext, CreatePlanActivity.class);
        tIntent.putExtra(ARG_KEY_PLAN_TYPE, aType);
        // CLEAR_TOP reuses an existing CreatePlanActivity in the task and finishes whatever sits
        // above it.
        tIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        aContext.startActivity(tIntent);
    }

    /**
     * 跳转到高校详情
     *
     * @param context
     * @param collegeId
     */
    public static void toCollegeDetailActivity(Context context, String collegeId) {
        Intent intent = new Intent(context, CollegeDetailActivity.class);
        // Shares the college_id key with toCollegeMajorListActivity.
        intent.putExtra(REQUEST_KEY_COLLEGE_ID, collegeId);
        context.startActivity(intent);
    }

    /**
     * 打开网页
     *
     * @param context
     * @param title
     * @param url
     */
    public static void openWebsite(Context context, String title, String url) {
        // No back_to_main extra is put here, so the page sees that key as absent, unlike openAd.
        Intent intent = new Intent(context, BaseH5Activity.class);
        intent.putExtra(EXTRA_KEY_TITLE, title);
        intent.putExtra(EXTRA_KEY_URL, url);
        context.startActivity(intent);
    }

    public static void openAd(Context context, String title, String url) {
        // Same as the four-argument overload with backToMain set to false.
        openAd(context, title, url, false);
    }

    public static void openAd(Context context, String title, String url, boolean backToMain) {
        Intent intent = new Intent(context, BaseH5Activity.class);
        intent.putExtra(EXTRA_KEY_TITLE, title);
        intent.putExtra(EXTRA_KEY_URL, url);
        // The only helper that writes EXTRA_KEY_BACK_TO_MAIN.
        intent.putExtra(EXTRA_KEY_BACK_TO_MAIN, backToMain);
        context.startActivity(intent);
    }

    /**
     * 跳转拨号
     *
     * @param context
     * @param phone
     */
    public static void dialPhone(Context context, String phone) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call; for
            // phone 12345 the data URI is tel:12345.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no app handling ACTION_DIAL, is only printed, so the caller
            // gets neither an error nor user feedback.
            e.printStackTrace();
        }
    }

    public static void openMap(Context context, String name, String address, double longtitude, double latitude) {
        // Stays null if the intent URI fails to parse, and the check below turns that into the
        // same toast as a failed start.
        Intent intent = null;
        try {
            // Parses an intent: URI aimed at the Baidu Map package. location takes latitude first,
            // then longitude, opposite to the parameter order. name and address are
            // percent-encoded, so an '&' or '#' in them cannot split the query or end the URI
            // early.
            intent = Intent.getIntent(
                    "intent://map/marker?location=" + latitude + "," + longtitude + "&title="
                            + Uri.encode(name) + "&content=" + Uri.encode(address)
                            + "&src=sample|sampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end ");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (intent != null) {
            // startActivity throws when no installed app matches the package named in the intent;
            // that case is caught below and reported by toast.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(context, "未安装百度地图客户端");
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast(context, "未安装百度地图客户端");
        }
    }

    /**
     * 跳转到高校专业列表
     *
     * @param context
     * @param collegeId
     * @param collegeName
     */
    public static void toCollegeMajorListActivity(Context context, String collegeId, String collegeName) {
        Intent intent = new Intent(context, CollegeMajorListActivity.class);
        intent.putExtra(REQUEST_KEY_COLLEGE_ID, collegeId);
        intent.putExtra(REQUEST_KEY_COLLEGE_NAME, collegeName);
        context.startActivity(intent);
    }

    /**
     * 跳转到院校分数线
     *
     * @param context
     * @param collegeId
     */
    public static void toMajorScoreLineActivity(Context context, String collegeId) {
        Intent intent = new Intent(context, BaseH5Activity.class);
        // The title comes from a string resource, so it follows the device language.
        intent.putExtra(EXTRA_KEY_TITLE, context.getString(R.string.college_score_line));
        String baseUrl = "http://www.campus-portal.example";
        // getAccountUser must return a non-null user, since getProvince is called on it directly.
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        // For province P and collegeId 123, the URL becomes the base followed by
        // /v2_1/mobile/P/data/college/123/thresholds.
        String url = baseUrl + "/v2_1/mobile/" + fUser.getProvince() + "/data/college/{collegeId}/thresholds";
        // String.replace throws on a null replacement, so collegeId must not be null.
        url = url.replace("{collegeId}", collegeId);
        intent.putExtra(EXTRA_KEY_URL, url);
        context.startActivity(intent);
    }

    /**
     * 跳转到专业详情
     *
     * @param context
     * @param majorId
     */
    public static void toMajorDetailActivity(Context context, String majorId) {
        Intent intent = new Intent(context, MajorDetailActivity.class);
        intent.putExtra(REQUEST_KEY_MAJOR_ID, majorId);
        context.startActivity(intent);
    }

    /**
     * 到开设高校界面
     *
     * @param context
     * @param majorId
     * @param majorName
     */
    public static void toOpenCollegeActivity(Context context, String majorId, String majorName) {
        Intent intent = new Intent(context, OpenCollegeActivity.class);
        // Shares the major_id key with toMajorDetailActivity and adds the major name.
        intent.putExtra(REQUEST_KEY_MAJOR_ID, majorId);
        intent.putExtra(REQUEST_KEY_MAJOR_NAME, majorName);
        context.startActivity(intent);
    }

    public static void toScoreContrastActivity(Context context, ScoreConstrastResp resp) {
        Intent intent = new Intent(context, ScoreContrastActivity.class);
        intent.putExtra(REQUEST_KEY_SCORE_CONSTRAST, resp);
        context.startActivity(intent);
    }

    /**
     * 到达注册界面
     */
    public static void toSignupActivityForResult(Activity activity, int requestCode) {
        Intent tIntent = new Intent(activity, SignUpActivity.class);
        // The result returns to the given activity's onActivityResult with requestCode.
        activity.startActivityForResult(tIntent, requestCode);
    }

    /**
     * 到忘记密码界面
     */
    public static void toResetPasswordActivity(Context aContext) {
        Intent tIntent = new Intent(aContext, ResetPasswordActivity.class);
        aContext.startActivity(tIntent);
    }

    /**
     * 到提问列表
     */
    public static void toScheduleListActivity(Context aContext) {
        Intent tIntent = new Intent(aContext, ScheduleListActivity.class);
        aContext.startActivity(tIntent);
    }

    /**
     * 选择模板界面
     *
     * @param fragment
     * @param requestCode
     */
    public static void toChooseTemplateActivity(AskQuestionFragment fragment, int requestCode) {
        Intent tIntent = new Intent(fragment.getActivity(), ChooseTemplateActivity.class);
        // Starting through the fragment sends the result to the fragment's own onActivityResult.
        // The fragment must be attached, since its activity is the context used to build the
        // intent.
        fragment.startActivityForResult(tIntent, requestCode);
    }

    /**
     * 跳转到个人信息界面
     */
    public static void toPersonInfoActivity(Context aContext) {
        Intent tIntent = new Intent(aContext, PersonInfoActivity.class);
        aContext.startActivity(tIntent);
    }

    /**
     * 跳转到编辑个人信息界面
     *
     * @param aActivity
     * @param aTitle
     */
    public static void toEditPersonInfoActivity(Activity aActivity, String aTitle, int requestCode) {
        Intent tIntent = new Intent(aActivity, EditPersonInfoActivity.class);
        tIntent.putExtra(EXTRA_KEY_TITLE, aTitle);
        // The title travels under EXTRA_KEY_TITLE, and the result returns with requestCode.
        aActivity.startActivityForResult(tIntent, requestCode);
    }

    /**
     * 到设置界面
     *
     * @param aContext
     */
    public static void toSettingActivity(Context aContext) {
        Intent tIntent = new Intent(aContext, SettingActivity.class);
        aContext.startActivity(tIntent);
    }

    /**
     * 到常见问题界面
     *
     * @param aContext
     */
    public static void toQuestionActivity(Context aContext) {
        Intent tIntent = new Intent(aContext, QuestionActivity.class);
        aContext.startActivity(tIntent);
    }

    /**
     * 到关于我们界面
     *
     * @param aContext
     */
    public static void toAboutUsActivity(Context aContext) {
        Intent tIntent = new Intent(aContext, AboutUsActivity.class);
        aContext.startActivity(tIntent);
    }

    /**
     * 到意见反馈界面
     *
     * @param aContext
     */
    public static void toFeedBackActivity(Context aContext) {
        Intent tIntent = new Intent(aContext, FeedbackActivity.class);
        aContext.startActivity(tIntent);
    }

    /**
     * 到欢迎界面 TaskRoot
     *
     * @param aContext
     */
    public static void toLaunchActivity(Context aContext) {
        Intent tIntent = new Intent(aContext, LaunchActivity.class);
        // CLEAR_TASK, which only works together with NEW_TASK, wipes the current task so
        // LaunchActivity becomes its root and Back cannot return to earlier screens. NEW_TASK also
        // lets a non-Activity context start it.
        tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        aContext.startActivity(tIntent);
    }

    /**
     * newsDetail H5
     *
     * @param aContext
     * @param news
     */
    public static void toNewsDetailH5Activity(Context aContext, News news) {
        Intent tIntent = new Intent(aContext, NewsDetailH5Activity.class);
        tIntent.putExtra(EXTRA_KEY_NEWS_INFO, news);
        aContext.startActivity(tIntent);
    }

    /**
     * 预约咨询
     *
     * @param aContext
     */
    public static void toAppointmentListActivity(Context aContext) {
        Intent tIntent = new Intent(aContext, AppointmentListActivity.class);
        aContext.startActivity(tIntent);
    }

    /**
     * main
     *
     * @param aContext
     */
    public static void toAppointmentMainActivity(Context aContext) {
        Intent tIntent = new Intent(aContext, AppointmentMainActivity.class);
        aContext.startActivity(tIntent);
    }

    /**
     * 填写预约咨询信息
     *
     * @param context
     */
    public static void toCreateAppointmentActivity(Context context) {
        Intent intent = new Intent(context, CreateAppointmentActivity.class);
        context.startActivity(intent);
    }

    /**
     * 推荐咨询
     *
     * @param context
     */
    public static void toAppointmentRecommendActivity(Context context) {
        Intent intent = new Intent(context, AppointmentRecommedActivity.class);
        context.startActivity(intent);
    }

    /**
     * 费用界面
     */
    public static void toPayPlanActivity(Context aContext, String resp, PlanType aPlanType) {
        Intent tIntent = new Intent(aContext, PayPlanActivity.class);
        // resp is passed as a raw String, and the plan type uses the same key as
        // toCreatePlanActivity.
        tIntent.putExtra(UiHelper.ARG_KEY_PLAN_RESP, resp);
        tIntent.putExtra(UiHelper.ARG_KEY_PLAN_TYPE, aPlanType);
        aContext.startActivity(tIntent);
    }

    /**
     * 在Ganther Activity中打开Fragment
     *
     * @param aContext
     * @param aFragmentClass
     */
    public static void openFragmentInActivity(Context aContext, Class<? extends Fragment> aFragmentClass) {
        Intent tIntent = new Intent(aContext, FragmentHolderActivity.class);
        // The Class object goes in as a Serializable extra under a literal key rather than a
        // constant, so the holder must read the same fragment_type string. This overload puts no
        // fragment_data extra.
        tIntent.putExtra("fragment_type", aFragmentClass);
        aContext.startActivity(tIntent);
    }

    /**
     * 打开gather activity
     *
     * @param aContext
     * @param aFragmentClass
     * @param aArgs
     */
    public static void openFragmentInActivity(Context aContext, Class<? extends Fragment> aFragmentClass, Bundle aArgs) {
        Intent tIntent = new Intent(aContext, FragmentHolderActivity.class);
        tIntent.putExtra("fragment_type", aFragmentClass);
        // The Bundle goes under fragment_data; a null aArgs is stored as a null extra.
        tIntent.putExtra("fragment_data", aArgs);
        aContext.startActivity(tIntent);
    }

    /**
     * 志愿测试列表
     *
     * @param aContext
     */
    public static void toMajorTestActivity(Context aContext) {
        Intent tIntent = new Intent(aContext, MajorTestActivity.class);
        // CLEAR_TOP returns to an existing MajorTestActivity and finishes the screens above it.
        tIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        aContext.startActivity(tIntent);
    }

    /**
     * 出国留学高校详情
     *
     * @param context
     * @param college
     */
    public static void toAboardCollegeDetailActivity(Context context, AbroadCollege college) {
        Intent intent = new Intent(context, AbroadCollegeDetailActivity.class);
        // The key constant is declared below this method, which Java allows for static fields.
        intent.putExtra(REQUEST_KEY_ABOARD_COLLEGE, college);
        context.startActivity(intent);
    }

    public static final String REQUEST_KEY_ABOARD_COLLEGE = "aboard_college";

    /**
     * 到科类选择界面
     *
     * @param context
     * @param subjectTypeList
     */
    public static void toSubjectActivity(Context context, List<SubjectType> subjectTypeList) {
        Intent intent = new Intent(context, SubjectActivity.class);
        // With a null or empty list no extra is put, but the activity still starts.
        if (subjectTypeList != null && !subjectTypeList.isEmpty()) {
            ArrayList<Integer> list = new ArrayList<>();
            for (SubjectType type : subjectTypeList) {
                // Each type becomes its ordinal() number, so a list holding the first and third
                // types becomes [0, 2]. The receiver must map numbers back in the same order, and
                // reordering SubjectType would shift them.
                list.add(type.ordinal());
            }
            // putIntegerArrayListExtra requires an ArrayList<Integer>, which is why the list above
            // is built as one.
            intent.putIntegerArrayListExtra(REQUEST_KEY_SUBJECT_TYPE, list);
        }
        context.startActivity(intent);
    }

    /**
     * 到成绩管理界面
     *
     * @param context
     */
    public static void toScoreManagerActivity(Context context) {
        // Starts the screen with no extras.
        context.startActivity(new Intent(context, ScoreManagerActivity.class));
    }

    public static void toSelectCouponActivity(Activity context, int reqCode, boolean isSelect) {
        Intent intent = new Intent(context, CouponListActivity.class);
        // isSelect is carried under EXTRA_KEY_SELECT_COUPON, and the result returns with reqCode.
        intent.putExtra(EXTRA_KEY_SELECT_COUPON, isSelect);
        context.startActivityForResult(intent, reqCode);
    }

    /**
     * 补全信息界面
     *
     * @param context
     */
    public static void toCompletePersonInfo(Context context) {
        Intent intent = new Intent(context, CompletePersonInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * 分数转换界面
     *
     * @param context
     */
    public static void toScoreConvertActivity(Context context) {
        Intent intent = new Intent(context, ScoreConvertActivity.class);
        // The page address is fixed, with showTitle=false in its query string.
        intent.putExtra(EXTRA_KEY_URL, "http://www.campus-portal.example/tzywxNew/scoreconvert.html?showTitle=false");
        context.startActivity(intent);
    }

    /**
     * 最新规划界面
     *
     * @param context
     * @param planId
     */
    public static void toWishplanDetailActivity(Context context, String planId) {
        Intent intent = new Intent(context, WishPlanDetailActivity.class);
        // planId goes both as an extra and into the URL query, appended as is, so planId abc gives
        // ...&planId=abc and a null gives planId=null.
        intent.putExtra(EXTRA_KEY_PLAN_ID, planId);
        intent.putExtra(EXTRA_KEY_URL, "http://www.campus-portal.example/tzywxNew/wishplanresult.html?showTitle=false&planId=" + planId);
        context.startActivity(intent);
    }

    /**
     * 新规划参数
     *
     * @param context
     * @param planId
     */
    public static void toWishplanParamActivity(Context context, String planId) {
        Intent intent = new Intent(context, WishPlanParamActivity.class);
        // Only the plan id is sent; unlike toWishplanDetailActivity, no URL extra is added.
        intent.putExtra(EXTRA_KEY_PLAN_ID, planId);
        context.startActivity(intent);
    }

    /**
     * 考察测试参数
     *
     * @param context
     * @param planId
     */
    public static void toAssessmentParamActivity(Context context, String planId) {
        Intent intent = new Intent(context, AssessmentParamActivity.class);
        // Sends only the plan id, with no URL extra.
        intent.putExtra(EXTRA_KEY_PLAN_ID, planId);
        context.startActivity(intent);
    }

    /**
     * 考察测试结果
     *
     * @param context
     * @param planId
     */
    public static void toAssessmentDetailActivity(Context context, String planId) {
        Intent intent = new Intent(context, AssessmentDetailActivity.class);
        intent.putExtra(EXTRA_KEY_PLAN_ID, planId);
        // Same pattern as toWishplanDetailActivity: planId goes as an extra and is appended to the
        // assessment result URL.
        intent.putExtra(EXTRA_KEY_URL, "http://www.campus-portal.example/tzywxNew/assessmentResult.html?showTitle=false&planId=" + planId);
        context.startActivity(intent);
    }

    /**
     * 消息界面
     */
    public static void toNoticeActivity(Context context) {
        Intent intent = new Intent(context, NoticeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 数据界面
     *
     * @param context
     * @param type 打开的页面（DataActivity的页序号）
     */
    public static void toDataActivity(Context context, int type) {
        Intent intent = new Intent(context, DataActivity.class);
        // The key comes from DataActivity itself, and type picks the page index there.
        intent.putExtra(DataActivity.KEY_DATA_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * 政策详情
     *
     * @param context
     * @param policy
     */
    public static void toPolicyDetailActivity(Context context, PolicyInfo policy) {
        Intent intent = new Intent(context, PolicyDetailActivity.class);
        // Uses the key owned by PolicyDetailActivity rather than one declared here.
        intent.putExtra(PolicyDetailActivity.EXTRA_KEY_POLICY, policy);
        context.startActivity(intent);
    }

    /**
     * 专业解读详情
     *
     * @param context
     * @param majorUnscramble
     */
    public static void toSubjectDetailActivity(Context context, MajorUnscramble majorUnscramble) {
        Intent intent = new Intent(context, SubjectDetailActivity.class);
        // Likewise uses SubjectDetailActivity's own key for the MajorUnscramble.
        intent.putExtra(SubjectDetailActivity.EXTRA_KEY_MAJOR, majorUnscramble);
        context.startActivity(intent);
    }
}
