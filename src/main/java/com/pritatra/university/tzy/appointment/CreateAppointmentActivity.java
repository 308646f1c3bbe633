/*
 * Collects a student's details for a new appointment, lets them pick one service from a list
 * loaded from the server, and submits it. onCreate numbers the seven subject check boxes and
 * starts loading the service types. Each loaded type becomes an AppointmentTypeView row, added
 * both to the layout and to mTypeViewList, while mServiceList keeps the matching entries in the
 * same order. The area popup stores the chosen City in mCity. doSubmit validates the form, finds
 * the checked row and uses its index to read the service type from mServiceList; on success it
 * posts CreateAppointSuccEvent and closes the activity.
 */
package com.pritatra.university.tzy.appointment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.global.Constants;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.event.CreateAppointSuccEvent;
import com.pritatra.university.tzy.wishplan.SelectAreaPopup;
import com.orm.SugarRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_create_appointment)
public class CreateAppointmentActivity extends BaseActivity
{
    @ViewInject(R.id.root)
    private View mRootView;

    @ViewInject(R.id.et_userName)
    private EditText mEtUserName;

    @ViewInject(R.id.et_mobile)
    private EditText mEtMobile;

    @ViewInject(R.id.tv_selectExamArea)
    private TextView mTvArea;

    @ViewInject(R.id.cb_physics)
    private CheckBox mCbPhysics;

    @ViewInject(R.id.cb_chemistry)
    private CheckBox mCbChemistry;

    @ViewInject(R.id.cb_biological)
    private CheckBox mCbBiological;

    @ViewInject(R.id.cb_technology)
    private CheckBox mCbTechnology;

    @ViewInject(R.id.cb_politics)
    private CheckBox mCbPolitics;

    @ViewInject(R.id.cb_history)
    private CheckBox mCbHistory;

    @ViewInject(R.id.cb_geography)
    private CheckBox mCbGeography;

    @ViewInject(R.id.et_examScore)
    private EditText mEtScore;

    @ViewInject(R.id.ll_type)
    private LinearLayout mLayoutType;

    @ViewInject(R.id.tv_noTypeTip)
    private TextView mTvTypeTip;

    /**
     * Set only by the area popup; it stays null until the user picks a city, and doSubmit refuses
     * to submit while it is null.
     */
    private City mCity;
    /**
     * Subject check boxes in a fixed order; each one carries its 1-based position as its tag, and
     * doSubmit sends that tag as the subject code.
     */
    private CheckBox[] mSubjectCbArr;
    /**
     * Holds one row per loaded service, in server order, with divider views left out, so an index
     * here also indexes mServiceList.
     */
    private List<AppointmentTypeView> mTypeViewList = new ArrayList<>();
    /**
     * Stays null until the first successful load.
     */
    private List<AppointServiceType> mServiceList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The tags run from physics = 1 through geography = 7.
        mSubjectCbArr = new CheckBox[]{mCbPhysics, mCbChemistry, mCbBiological, mCbTechnology, mCbPolitics, mCbHistory, mCbGeography};
        for(int i = 0; i<mSubjectCbArr.length; i++)
        {
            mSubjectCbArr[i].setTag(i + 1);
        }
        loadAppointmentType();
    }

    @Event({R.id.titlebarBack, R.id.ll_select_area, R.id.tv_noTypeTip, R.id.bt_petition})
    private void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.titlebarBack :
                finish();
                break;
            case R.id.ll_select_area :
                String tProvinceCode = BaseApplication.getInstance().getAccountUser().getProvince();
                SelectAreaPopup tPopup = new SelectAreaPopup(this, mRootView);
                // Cities come from the local SugarRecord store, looked up by the account's
                // province code; the first matching Province supplies the list.
                List<City> tCities = SugarRecord.find(Province.class, "code = ?", tProvinceCode).get(0).getCities();
                tPopup.setDatas(tCities);
                tPopup.setOnAreaSelectListener(new SelectAreaPopup.OnAreaSelecteListener()
                {
                    @Override
                    public void onAreaSelected(City aCity)
                    {
                        // Kept so doSubmit can send the city's code.
                        mCity = aCity;
                        mTvArea.setText(mCity.getName());
                    }
                });
                tPopup.show();
                break;
            // The tip only responds here after a failed load, because loading disables it and
            // success hides it.
            case R.id.tv_noTypeTip :
                loadAppointmentType();
                break;
            case R.id.bt_petition :
                doSubmit();
                break;
        }
    }

    private void loadAppointmentType()
    {
        // Disabling the tip while a request runs stops a second tap from starting another load;
        // both failure paths enable it again so it works as a retry button.
        mTvTypeTip.setEnabled(false);
        mTvTypeTip.setText(R.string.loadingAppointmentTypeTip);
        AppointmentHelper.requestAppointServiceList(new OnFinishListener<ArrayList<AppointServiceType>>()
        {
            @Override
            public void onResultOk(ArrayList<AppointServiceType> rslt)
            {
                // An empty list is treated like a failure: no rows are built and the retry tip is
                // shown.
                if(rslt == null || rslt.isEmpty())
                {
                    mTvTypeTip.setEnabled(true);
                    mTvTypeTip.setText(R.string.loadAppointmentTypeErrorTip);
                    return;
                }
                mTvTypeTip.setVisibility(View.GONE);
                // Kept so doSubmit can turn the checked row's index into a service type.
                mServiceList = rslt;
                if(rslt!=null)
                {
                    int i = 0;
                    // Used only for amounts that are not whole.
                    DecimalFormat tFormat = new DecimalFormat("#0.00");
                    for(AppointServiceType service : rslt)
                    {
                        AppointmentTypeView typeView = new AppointmentTypeView(CreateAppointmentActivity.this);
                        mLayoutType.addView(typeView);
                        typeView.setName(service.getName());
                        // price is given in hundredths; whole amounts are shown without decimals
                        int tPrice = service.getPrice();
                        String tPriceString;
                        // Trace: 1500 gives "15"; 1550 gives "15.50"; 50 gives "0.50"; 0 fails the
                        // >= 100 test and is formatted as "0.00".
                        if(tPrice>=100 && tPrice%100 == 0)
                        {
                            tPriceString = (tPrice / 100) + "";
                        }
                        else
                        {
                            tPriceString = tFormat.format(tPrice / 100f);
                        }
                        typeView.setPrice(String.format("￥%s元", tPriceString));
                        if(TextUtils.isEmpty(service.getTypeRemarks()))
                        {
                            typeView.setRemakVisible(View.GONE);
                        }
                        else
                        {
                            typeView.setRemakVisible(View.VISIBLE);
                            typeView.setRemark(String.format("(%s)", service.getTypeRemarks()));
                        }
                        typeView.setOnChangeRadioState(mOnChangeRadioState);
                        typeView.setOnItemClickListener(mOnItemClickListener);
                        // The service is stored under the R.string.app_name key so
                        // mOnItemClickListener can read it back from the clicked row.
                        typeView.setTag(R.string.app_name, service);
                        mTypeViewList.add(typeView);
                        // Adds a divider after every row except the last one; its height is 1 dp
                        // converted to pixels by the screen density.
                        if(i<rslt.size()-1)
                        {
                            ImageView lineView = new ImageView(CreateAppointmentActivity.this);
                            lineView.setBackgroundColor(0xfff4f5f6);
                            LinearLayout.LayoutParams tParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Constants.SCREEN_DENSITY * 1));
                            mLayoutType.addView(lineView, tParams2);
                        }
                        i++;
                    }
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

    /**
     * Keeps at most one row checked. Tapping an unchecked row clears every row and then checks
     * that one. Tapping a row that is already checked changes nothing, so the user can switch
     * choices but cannot clear the choice.
     */
    private View.OnClickListener mOnChangeRadioState = new View.OnClickListener()
    {
        @Override
        public void onClick(View aView)
        {
            AppointmentTypeView clickedView = (AppointmentTypeView) aView;
            if(!clickedView.isChecked())
            {
                for(AppointmentTypeView rb : mTypeViewList)
                {
                    rb.setChecked(false);
                }
                clickedView.setChecked(true);
            }
        }
    };

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Opens a web page titled with the service name and showing its content; a row without
            // a tagged service does nothing.
            AppointServiceType service = (AppointServiceType) v.getTag(R.string.app_name);
            if(service!=null)
            {
                UiHelper.openWebsite(CreateAppointmentActivity.this, service.getName(), service.getContent());
            }
        }
    };

    /**
     * Checks the fields in order and stops at the first problem with a toast: name, mobile, city,
     * subjects, then service. The score text is sent exactly as typed, even when it is empty.
     */
    private void doSubmit()
    {
        String tValue;
        String tName = mEtUserName.getText().toString();
        if(TextUtils.isEmpty(tName))
        {
            ToastUtil.showToast(this, "请输入姓名");
            return;
        }

        String tMobile = mEtMobile.getText().toString();
        if(TextUtils.isEmpty(tMobile))
        {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        // Only the length is checked, so any 11 characters pass.
        if(tMobile.length() != 11)
        {
            ToastUtil.showToast(this, "请输入正确的手机号");
            return;
        }

        if(mCity == null)
        {
            ToastUtil.showToast(this, "请选择所在城市");
            return;
        }

        tValue = mEtScore.getText().toString();
        // Example: with physics and history checked, the buffer builds ",1,6" and the leading
        // comma is removed to give "1,6". With nothing checked, count is 0, so deleteCharAt is
        // skipped and an empty string is sent.
        StringBuffer sb = new StringBuffer();
        int count = 0;
        for(CheckBox cb : mSubjectCbArr)
        {
            if(cb.isChecked())
            {
                sb.append(",");
                sb.append(cb.getTag());
                count++;
            }
        }
        if(count>3)
        {
            ToastUtil.showToast(this, "选考科目最多选3个");
            return;
        }
        else if(count>0)
        {
            sb.deleteCharAt(0);
        }
        // Takes the first checked row; the single-select listener keeps at most one row checked.
        int selectPos = -1;
        for(int i = 0; i<mTypeViewList.size(); i++)
        {
            AppointmentTypeView view = mTypeViewList.get(i);
            if(view.isChecked())
            {
                selectPos = i;
                break;
            }
        }

        if(selectPos == -1)
        {
            ToastUtil.showToast(this, "请选择一个服务");
            return;
        }
        // The progress dialog stays up while the request runs, and both callbacks dismiss it.
        final Dialog dialog = ProgressDialog.show(this, null, "正在提交数据,请稍后...");
        String tToken = BaseApplication.getInstance().getAccountUser().getToken();
        AppointmentHelper.createNewAppointment(tToken, tName, tMobile, mCity.getCode(), sb.toString(), tValue, mServiceList.get(selectPos).getType(), new OnFinishListener<String>()
        {
            @Override
            public void onResultOk(String rslt)
            {
                dialog.dismiss();
                ToastUtil.showToast(CreateAppointmentActivity.this, "数据提交成功");
                // Lets any screen subscribed to this event react to the new appointment before
                // this one closes.
                EventBus.getDefault().post(new CreateAppointSuccEvent());
                finish();
            }

            @Override
            public void onResultError(int rslt)
            {
                dialog.dismiss();
                ToastUtil.showToast(CreateAppointmentActivity.this, ServerError.errorOfCode(rslt).msgId);
            }
        });
    }
    
}
