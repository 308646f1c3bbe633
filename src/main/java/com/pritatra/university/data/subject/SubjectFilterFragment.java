/*
 * A full-screen dialog fragment, laid out and wired by xUtils annotations, that collects college
 * filter choices: area, college level, college features, major type and subject types. The area
 * choice lives in mProvinceCode and mSelectedProvince, which are shared by the area picker, the
 * reset button and onViewCreated, with "0" and null meaning all areas. On confirm the fragment
 * dismisses itself and hands the choices to OnSubjectFilterListener. The province picker dialog is
 * built on first use and reused afterwards.
 */
package com.pritatra.university.data.subject;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritatra.university.BaseFullDialogFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.SubjectType;
import com.pritatra.university.common.entity.college.CollegeFeature;
import com.pritatra.university.common.entity.college.CollegeLevel;
import com.pritatra.university.common.util.DataHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_subject_filter)
public class SubjectFilterFragment extends BaseFullDialogFragment {
    /**
     * Created on the first area tap and then reused, so the province list is loaded once per
     * fragment instance.
     */
    private Dialog mAreaDialog;
    /**
     * The dialog rows follow this list, shifted down by one because row 0 is "all areas".
     */
    private List<Province> mProvList;
    /**
     * "0" is the code passed to the listener when no province is chosen; it is always paired with
     * a null mSelectedProvince.
     */
    private String   mProvinceCode      = "0";
    /**
     * Kept so that onViewCreated can restore the area label when the view is recreated while this
     * instance survives.
     */
    private Province mSelectedProvince  = null;


    /**
     * Both lists are always non-null and may be empty. provinceCode is "0" for all areas.
     */
    public interface OnSubjectFilterListener {
        void onFilter(
                String provinceCode,
                CollegeLevel level,
                List<CollegeFeature> featureList,
                int majorType,// 0全部 1本科 2高职高专
                List<SubjectType> subjectTypeList
        );
    }

    /**
     * Without a listener, confirming only dismisses the dialog.
     */
    private OnSubjectFilterListener mListener;

    public void setOnSubjectFilterListener(OnSubjectFilterListener listener) {
        mListener = listener;
    }

    @ViewInject(R.id.tv_filter_area)
    private TextView mTvArea;

    @ViewInject(R.id.rb_level_notlimit)
    private RadioButton mRbLevelNotLimit;

    @ViewInject(R.id.rb_level_bachelor)
    private RadioButton mRbLevelBachelor;

    @ViewInject(R.id.rb_level_technical)
    private RadioButton mRbLevelTechnical;

    @ViewInject(R.id.rb_feature_985)
    private CheckBox mCb985;

    @ViewInject(R.id.rb_feature_211)
    private CheckBox mCb211;

    @ViewInject(R.id.rb_feature_ministry_edu)
    private CheckBox mCbMinistryEdu;

    @ViewInject(R.id.rb_major_notlimit)
    private RadioButton mRbMajorNotLimit;

    @ViewInject(R.id.rb_major_bachelor)
    private RadioButton mRbMajorBachelor;

    @ViewInject(R.id.rb_major_technical)
    private RadioButton mRbMajorTechnical;

    @ViewInject(R.id.rb_subject_physics)
    private CheckBox mCbPhysics;

    @ViewInject(R.id.rb_subject_chemistry)
    private CheckBox mCbChemistry;

    @ViewInject(R.id.rb_subject_biological)
    private CheckBox mCbBiological;

    @ViewInject(R.id.rb_subject_technology)
    private CheckBox mCbTechnology;

    @ViewInject(R.id.rb_subject_politics)
    private CheckBox mCbPolitics;

    @ViewInject(R.id.rb_subject_geography)
    private CheckBox mCbGeoraphy;

    @ViewInject(R.id.rb_subject_history)
    private CheckBox mCbHistory;

    /**
     * Reset casts every child of these two rows to CheckBox, so a child of any other type would
     * throw a ClassCastException.
     */
    @ViewInject(R.id.ll_subject_filter1)
    private LinearLayout mLayoutSubjectFilter1;
    @ViewInject(R.id.ll_subject_filter2)
    private LinearLayout mLayoutSubjectFilter2;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the saved province name, or "all areas" when none is selected.
        if (mSelectedProvince != null) {
            mTvArea.setText(mSelectedProvince.getName());
        } else {
            mTvArea.setText(R.string.allArea);
        }
    }

    /**
     * xUtils binds clicks on these four ids to this method.
     */
    @Event({R.id.titlebarBack, R.id.btn_filter_ok, R.id.bt_reset, R.id.tv_filter_area})
    private void onClick(View v) {
        if (v.getId() == R.id.titlebarBack) {
            dismiss();
        } else if (v.getId() == R.id.bt_reset) {
            mRbLevelNotLimit.setChecked(true);
            mRbMajorNotLimit.setChecked(true);

            mCb985.setChecked(false);
            mCb211.setChecked(false);
            mCbMinistryEdu.setChecked(false);
            mTvArea.setText(R.string.allArea);

            mProvinceCode = "0";
            mSelectedProvince = null;

            // The subject boxes are cleared by walking the two rows rather than through the
            // individual fields, so any checkbox added to these rows is reset as well.
            int childCount = mLayoutSubjectFilter1.getChildCount();
            for (int i = 0; i < childCount; i++) {
                CheckBox tCb = (CheckBox) mLayoutSubjectFilter1.getChildAt(i);
                tCb.setChecked(false);
            }

            childCount = mLayoutSubjectFilter2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                CheckBox tCb = (CheckBox) mLayoutSubjectFilter2.getChildAt(i);
                tCb.setChecked(false);
            }
        } else if (v.getId() == R.id.tv_filter_area) {
            showAreaList();
        } else if (v.getId() == R.id.btn_filter_ok) {
            // The dialog is dismissed first; the choices are then read from the still-referenced
            // views.
            dismiss();
            if (mListener != null) {
                CollegeLevel tCollegeLevel;
                if (mRbLevelNotLimit.isChecked()) {
                    tCollegeLevel = CollegeLevel.NO_SET;
                } else if (mRbLevelBachelor.isChecked()) {
                    tCollegeLevel = CollegeLevel.BACHELOR;
                } else if (mRbLevelTechnical.isChecked()) {
                    tCollegeLevel = CollegeLevel.TECHNICAL;
                } else {
                    tCollegeLevel = CollegeLevel.NO_SET;
                }

                List<CollegeFeature> fFeatureList = new ArrayList<>();
                if (mCb985.isChecked()) {
                    fFeatureList.add(CollegeFeature.F_985);
                }
                if (mCb211.isChecked()) {
                    fFeatureList.add(CollegeFeature.F_211);
                }
                if (mCbMinistryEdu.isChecked()) {
                    fFeatureList.add(CollegeFeature.F_MINISTRY_EDU);
                }

                // Mapping: bachelor gives 1, technical gives 2, and "no limit" or nothing checked
                // gives 0, matching the majorType convention SubjectDataHelper sends.
                int majorType;
                if (mRbMajorBachelor.isChecked()) {
                    majorType = 1;
                } else if (mRbMajorTechnical.isChecked()) {
                    majorType = 2;
                } else {
                    majorType = 0;
                }

                // The list order is fixed by these checks, not by click order; for example,
                // ticking history and then chemistry yields [CHEMISTRY, HISTORY].
                List<SubjectType> subjectTypeList = new ArrayList<>();
                if (mCbPhysics.isChecked()) {
                    subjectTypeList.add(SubjectType.PHYSICS);
                }

                if (mCbChemistry.isChecked()) {
                    subjectTypeList.add(SubjectType.CHEMISTRY);
                }

                if (mCbBiological.isChecked()) {
                    subjectTypeList.add(SubjectType.BIOLOGICAL);
                }

                if (mCbTechnology.isChecked()) {
                    subjectTypeList.add(SubjectType.TECHNOLOGY);
                }

                if (mCbPolitics.isChecked()) {
                    subjectTypeList.add(SubjectType.POLITICS);
                }

                if (mCbGeoraphy.isChecked()) {
                    subjectTypeList.add(SubjectType.GEOGRAPHY);
                }

                if (mCbHistory.isChecked()) {
                    subjectTypeList.add(SubjectType.HISTORY);
                }

                mListener.onFilter(mProvinceCode, tCollegeLevel, fFeatureList, majorType, subjectTypeList);
            }
        }
    }

    private void showAreaList() {
        if (mAreaDialog != null) {
            mAreaDialog.show();
        } else {
            // The list may be null, and then the picker offers only the "all areas" row.
            mProvList = DataHelper.rqtProvinceList();

            List<String> provNameList = new ArrayList<>();
            provNameList.add(getString(R.string.allArea));

            if (mProvList != null) {
                for (Province prov : mProvList) {
                    provNameList.add(prov.getName());
                }
            }

            final ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_single_text, R.id.tv_single_item, provNameList);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setAdapter(areaAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Row 0 clears the selection; other rows map back to the list with which - 1,
                    // so tapping row 3 selects mProvList.get(2).
                    if (which == 0) {
                        mTvArea.setText(R.string.allArea);
                        mProvinceCode = "0";
                        mSelectedProvince = null;
                    } else {
                        Province tProvice = mProvList.get(which - 1);
                        mTvArea.setText(tProvice.getName());
                        mProvinceCode = tProvice.getCode();
                        mSelectedProvince = tProvice;
                    }
                }
            });

            // Kept so that later taps just re-show this dialog and its current list.
            mAreaDialog = builder.create();
            mAreaDialog.show();
        }
    }

}
