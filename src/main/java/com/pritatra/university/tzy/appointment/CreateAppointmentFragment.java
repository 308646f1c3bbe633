/*
 * A fragment form for booking an appointment with a name, mobile number, city, course type, score,
 * a free-text time and an online or offline mode. Once its view exists, it asks the server for the
 * two mode labels; when they arrive, it shows the mode radio group with the online option
 * selected. The area popup sets mCity. petition copies all inputs into a CreateAppointmentParam
 * and submits only when every field is filled; on success it opens AppointmentSuccFragment and
 * finishes the host activity.
 */
package com.pritatra.university.tzy.appointment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.CourseType;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.appointment.Appointment;
import com.pritatra.university.common.entity.appointment.AppointmentType;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.util.UiUtils;
import com.pritatra.university.tzy.wishplan.SelectAreaPopup;
import com.orm.SugarRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_create_appointment)
public class CreateAppointmentFragment extends BaseFragment
{
//    安排一个服务用户个人信息提交类
//    请将信息数据填写完整：
//    姓名
//    手机号
//    所在城市
//    文理科
//    最高分数
//    预约时间
//    请选择服务类型

    @ViewInject(R.id.rg_appointmentType)
    private RadioGroup mRgAppointType;

    @ViewInject(R.id.rg_courseType)
    private RadioGroup mRgCourseType;

    @ViewInject(R.id.tv_noTypeTip)
    private TextView mTvTypeTip;

    @ViewInject(R.id.rb_appointmentTypeOnline)
    private RadioButton mRbOnline;

    @ViewInject(R.id.rb_appointmentTypeOffline)
    private RadioButton mRbOffline;

    @ViewInject(R.id.et_userName)
    private EditText mEtUserName;

    @ViewInject(R.id.et_mobile)
    private EditText mEtMobile;

    @ViewInject(R.id.et_examScore)
    private EditText mEtScore;

    @ViewInject(R.id.et_time)
    private EditText mTvTime;

    @ViewInject(R.id.tv_selectExamArea)
    private TextView mTvArea;

    @ViewInject(R.id.root)
    private View mRootView;

    private City mCity;
    /**
     * Label for the entry whose appointmentType is 0, shown on the online button.
     */
    private String mType0;
    /**
     * Label for any entry whose appointmentType is not 0, shown on the offline button.
     */
    private String mType1;
    /**
     * Kept in a field so the submission callbacks can dismiss it.
     */
    private Dialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here rather than in onCreate because the callbacks write to the injected
        // views.
        loadAppointmentType();
    }

    private void loadAppointmentType()
    {
        mTvTypeTip.setEnabled(false);
        mTvTypeTip.setText(R.string.loadingAppointmentTypeTip);
        AppointmentHelper.rqtAppointType(new OnFinishListener<String>()
        {
            @Override
            public void onResultOk(String rslt)
            {
                try
                {
                    // The response is a JSON array of objects, each holding an integer
                    // appointmentType and a string appointmentDesc.
                    JSONArray tArray = new JSONArray(rslt);
                    for(int i = 0; i<tArray.length(); i++)
                    {
                        JSONObject tObj = tArray.getJSONObject(i);
                        int tType = tObj.getInt("appointmentType");
                        // Every type other than 0 goes to the offline label; if two entries land
                        // on the same label, the later one wins.
                        if(tType == 0)
                        {
                            mType0 = tObj.getString("appointmentDesc");
                        }
                        else
                        {
                            mType1 = tObj.getString("appointmentDesc");
                        }
                        // This runs for each element, so after the loop the group is visible,
                        // online is checked and both buttons show the latest labels.
                        mTvTypeTip.setVisibility(View.GONE);
                        mRgAppointType.setVisibility(View.VISIBLE);
                        mRbOnline.setText(mType0);
                        mRbOnline.setChecked(true);
                        mRbOffline.setText(mType1);
                    }
                    // An empty array leaves the group hidden and turns the tip into a retry
                    // button.
                    if(tArray.length() == 0)
                    {
                        mTvTypeTip.setEnabled(true);
                        mTvTypeTip.setText(R.string.loadAppointmentTypeErrorTip);
                    }
                }
                catch(JSONException e)
                {
                    // Malformed JSON or a missing key also ends in the retry tip.
                    e.printStackTrace();
                    mTvTypeTip.setEnabled(true);
                    mTvTypeTip.setText(R.string.loadAppointmentTypeErrorTip);
                }
            }

            @Override
            public void onResultError(int rslt)
            {
                mTvTypeTip.setEnabled(true);
                mTvTypeTip.setText(R.string.loadAppointmentTypeErrorTip);
            }
        });
    }

    private void petition()
    {
        // Only non-empty inputs are copied in; a blank input leaves that field as it was, and the
        // completeness check below then rejects the request.
        AppointmentHelper.CreateAppointmentParam tParam = new AppointmentHelper.CreateAppointmentParam();
        if(mCity != null)
        {
            tParam.city = mCity.getCode();
        }
        String tUserName = mEtUserName.getText().toString();
        if(!TextUtils.isEmpty(tUserName))
        {
            tParam.name = tUserName;
        }

        String tMobile = mEtMobile.getText().toString();
        if(!TextUtils.isEmpty(tMobile))
        {
            tParam.mobile = tMobile;
        }

        // When no course type is checked, the id matches neither case and courseType is not set.
        switch(mRgCourseType.getCheckedRadioButtonId())
        {
            case R.id.rb_courseTypeScience :
                tParam.courseType = CourseType.SCIENCE;
                break;
            case R.id.rb_courseTypeLiberal :
                tParam.courseType = CourseType.LIBERAL;
                break;
        }

        String tScore = mEtScore.getText().toString();
        if(!TextUtils.isEmpty(tScore))
        {
            // The score text is parsed as an integer.
            tParam.score = Integer.valueOf(tScore);
        }

        String tTime = mTvTime.getText().toString();
        if(!TextUtils.isEmpty(tTime))
        {
            // The free-text time goes into the content field.
            tParam.content = tTime;
        }

        int tCheckedId = mRgAppointType.getCheckedRadioButtonId();
        switch(tCheckedId)
        {
            case R.id.rb_appointmentTypeOnline :
                tParam.appointmentType = AppointmentType.ONLINE;
                break;
            case R.id.rb_appointmentTypeOffline :
                tParam.appointmentType = AppointmentType.OFFLINE;
                break;
        }

        // A request is sent only if every field is set and the score is not 0. Example: a form
        // filled in completely but with score "0" gets the fill-in-everything toast and no
        // request.
        if(tParam.name != null && tParam.city != null && tParam.mobile != null && tParam.courseType != null && tParam.score != 0 && tParam.content != null && tParam.appointmentType != null)
        {
            mDialog = UiUtils.buildProgressDialog(getActivity(), null, "正在提交数据,请稍后...");
            AppointmentHelper.createAppointment(tParam, new OnFinishListener<Appointment>()
            {
                @Override
                public void onResultOk(Appointment rslt)
                {
                    mDialog.dismiss();
                    // On success the success page opens in its own activity and this screen's
                    // activity closes.
                    UiHelper.openFragmentInActivity(getActivity(), AppointmentSuccFragment.class);
                    getActivity().finish();
                }

                @Override
                public void onResultError(int rslt)
                {
                    mDialog.dismiss();
                    ToastUtil.showToast(getContext(), ServerError.errorOfCode(rslt).msgId);
                }
            });
        }
        else
        {
            ToastUtil.showToast(getContext(), "请将信息填写完整");
        }
    }

    @Event({R.id.titlebarBack, R.id.tv_selectExamArea, R.id.tv_noTypeTip, R.id.bt_petition, R.id.iv_home})
    private void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.titlebarBack :
                getActivity().finish();
                break;
            case R.id.tv_selectExamArea :
                String tProvinceCode = BaseApplication.getInstance().getAccountUser().getProvince();
                SelectAreaPopup tPopup = new SelectAreaPopup(getContext(), mRootView);
                // Cities are read from the local SugarRecord store by the account's province code,
                // using the first matching Province.
                List<City> tCities = SugarRecord.find(Province.class, "code = ?", tProvinceCode).get(0).getCities();
                tPopup.setDatas(tCities);
                tPopup.setOnAreaSelectListener(new SelectAreaPopup.OnAreaSelecteListener()
                {
                    @Override
                    public void onAreaSelected(City aCity)
                    {
                        mCity = aCity;
                        mTvArea.setText(mCity.getName());
                    }
                });
                tPopup.show();
                break;
            case R.id.tv_noTypeTip :
                loadAppointmentType();
                break;
            case R.id.bt_petition :
                petition();
                break;
            case R.id.iv_home :
                // The home icon goes to the main activity without closing this one.
                UiHelper.toMainActivity(getContext());
                break;
        }
    }
}
