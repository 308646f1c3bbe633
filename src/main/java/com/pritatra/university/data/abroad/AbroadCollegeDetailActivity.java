/*
 * Shows the details of one overseas college as read-only text. The college comes from the Intent
 * extra "aboard_college", and if that is missing it comes from saved state under the same key. It
 * is saved under that key again so the screen can be rebuilt after recreation. The title bar back
 * button closes the screen.
 */
package com.pritatra.university.data.abroad;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.util.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_aboard_college_detail)
public class AbroadCollegeDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_college_name)
    private TextView mTvName;
    @ViewInject(R.id.tv_college_english_name)
    private TextView mTvEnglishName;
    @ViewInject(R.id.tv_college_city)
    private TextView mTvCity;
    @ViewInject(R.id.tv_college_founded_year)
    private TextView mTvFoundedYear;
    @ViewInject(R.id.tv_college_nature)
    private TextView mTvCollegeNature;
    @ViewInject(R.id.tv_college_rank)
    private TextView mTvRank;
    @ViewInject(R.id.tv_college_rank2)
    private TextView mTvRank2;
    @ViewInject(R.id.tv_college_website)
    private TextView mTvWebsite;
    @ViewInject(R.id.tv_college_famous_alumni)
    private TextView mTvFamousAlumni;
    @ViewInject(R.id.tv_college_employment_direction)
    private TextView mTvEmploymentDirection;
    @ViewInject(R.id.tv_college_geo_advantage)
    private TextView mTvGeoAdvantage;

    @ViewInject(R.id.sv_college_detail)
    private ScrollView mSvDetai;

    private AbroadCollege mCollegeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent extra takes priority, and saved state is read only when the extra is absent.
        mCollegeInfo = getIntent().getParcelableExtra("aboard_college");
        if (mCollegeInfo == null && savedInstanceState != null) {
            mCollegeInfo = savedInstanceState.getParcelable("aboard_college");
        }
        // setupData dereferences mCollegeInfo, so a college must have been found by this point.
        setupData();
        // The detail scroll view is made visible only after all text is filled.
        mSvDetai.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads, so recreation restores the same college.
        outState.putParcelable("aboard_college", mCollegeInfo);
    }

    private void setupData() {
        mTvName.setText(mCollegeInfo.getSchool_name());
        mTvEnglishName.setText(mCollegeInfo.getSchool_name_en());
        // Country and city each go through StringUtils.getUnnullString and are joined by one
        // space.
        mTvCity.setText(StringUtils.getUnnullString(mCollegeInfo.getCountry()) + " " + StringUtils.getUnnullString
                (mCollegeInfo.getCity()));
        mTvFoundedYear.setText(mCollegeInfo.getBuilder_year());
        mTvCollegeNature.setText(mCollegeInfo.getSchool_type());
        mTvRank.setText("在该国综合排名");
        // The rank gets a literal prefix, e.g. rank "12" shows as "NO12".
        mTvRank2.setText("NO" + mCollegeInfo.getTraffic_rank());
        mTvWebsite.setText(mCollegeInfo.getHomepage());
        mTvFamousAlumni.setText(mCollegeInfo.getFame_alumnus());
        mTvEmploymentDirection.setText(mCollegeInfo.getEmployment_to());
        mTvGeoAdvantage.setText(mCollegeInfo.getGeog_superiority());
    }

    @Event(R.id.titlebarBack)
    private void onClick(View v) {
        // Only the back button is bound to this handler, so it just closes the screen.
        if (v.getId() == R.id.titlebarBack) {
            finish();
        }
    }
}
