/*
 * Lets the user pick cities for a wish plan, one step of the flow hosted by CreatePlanActivity. A
 * single ListView shows either a grouped province list or one province's cities. mCurrentViewType
 * chooses which, and updateViewType copies mProvinceDatas or mCityDatas into mBindDatas, the list
 * the adapter wraps. Rows with a null code are group headers. Provinces that are neither
 * municipalities nor named "香港" open their city list; any other row toggles its entry in
 * mSelectCities, keyed by code. Selections also appear as removable chips, loaded from the
 * activity's mWishPlanParam when the view is created and written back in onPause.
 */
package com.pritatra.university.tzy.wishplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.ui.view.FanMenu;
import com.pritatra.university.common.util.DataHelper;
import com.pritatra.university.common.util.SequenceMap;
import com.pritatra.university.tzy.CreatePlanActivity;
import com.pritatra.university.tzy.PlanHelper;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_wish_plan_area)
public class WishPlanAreaFragment extends BaseFragment
{
    public final static String FRAGMENT_TAG = "WishPlanAreaFragment";

    /**
     * getItemViewType returns these two values, plus 0 for headers, and getViewTypeCount reports
     * 3, so a new type would need that count raised.
     */
    private static final int fViewTypeProvince = 2;
    private static final int fViewTypeCity = 1;
    @ViewInject(R.id.titlebarTitle)
    private TextView mTvTitle;

    @ViewInject(R.id.fl_selectedCities)
    private FlowLayout mFlSelectedCities;

    @ViewInject(R.id.lv_areas)
    private ListView mLvAreas;

    @ViewInject(R.id.fanMenu)
    private FanMenu mFanMenu;

    private CommonAdapter<City> mLvAdapter;

    /**
     * The selection, keyed by city code; it is read back both by index and by key.
     */
    private SequenceMap<String,City> mSelectCities = new SequenceMap<String, City>();

    /**
     * Built once in onCreate: each group header is followed by that group's rows.
     */
    private ArrayList<City> mProvinceDatas = new ArrayList<>();
    /**
     * The opened province's name header, followed by its cities.
     */
    private ArrayList<City> mCityDatas = new ArrayList<>();
    /**
     * The adapter's backing list; its contents are replaced whenever the view type switches.
     */
    private ArrayList<City> mBindDatas = new ArrayList<>();

    private int mCurrentViewType = fViewTypeProvince;
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The row's City object gives both its code and, through its class, whether it is a
            // province.
            City tCity = (City) parent.getAdapter().getItem(position);
            // Header rows have no code and are neither opened nor selected.
            if (tCity.getCode() == null)
            {
                return;
            }
            // This test must match the fViewTypeProvince branch of getItemViewType, or a row would
            // look like a province but act as a city. Provinces named "香港" are toggled directly
            // instead of opened.
            if (tCity instanceof Province && !((Province) tCity).isMunicipality() && !"香港".equals(tCity.getName()))
            {
                setupCityData((Province) tCity);
                mCurrentViewType = fViewTypeCity;
                updateViewType();
            }
            else
            {
                // Clicking a selected row removes it, so every click flips the row's state.
                if (mSelectCities.containsKey(tCity.getCode()))
                {
                    mSelectCities.remove(tCity.getCode());
                }
                else
                {
                    mSelectCities.put(tCity.getCode(), tCity);
                }
                updateSeletedCityView();
            }
            // Rebinds the rows so their checkboxes reflect the new selection or the new list.
            mLvAdapter.notifyDataSetChanged();
        }
    };

    private final CommonAdapter.MultiItemTypeSupport<City> mMulTpSupport = new CommonAdapter.MultiItemTypeSupport<City>()
    {
        @Override
        public int getLayoutId(int position, City city)
        {
            // Stays 0 if the view type matches no case.
            int tLayoutId = 0;
            switch (getItemViewType(position, city))
            {
                case 0:
                    tLayoutId = R.layout.item_group_type;
                    break;
                case fViewTypeCity:
                    tLayoutId = R.layout.item_city;
                    break;
                case fViewTypeProvince:
                    tLayoutId = R.layout.item_province;
                    break;
            }
            return tLayoutId;
        }

        @Override
        public int getViewTypeCount()
        {
            return 3;
        }

        @Override
        public int getItemViewType(int postion, City city)
        {
            int tType;
            if (city.getCode() == null)
            {
                tType = 0;
            }
            else if (city instanceof Province)
            {
                // Municipality rows in the province list are City objects taken from their
                // province, so they reach the last branch as cities.
                tType = !((Province) city).isMunicipality() && !"香港".equals(city.getName()) ? fViewTypeProvince : fViewTypeCity;
            }
            else
            {
                tType = fViewTypeCity;
            }
            return tType;
        }
    };

    public static WishPlanAreaFragment newInstance()
    {
        return new WishPlanAreaFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built in onCreate, not onViewCreated, so returning from the back stack does not rebuild
        // the province list.
        setupProvinceData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is recreated with each view, but it always wraps the same mBindDatas field.
        mLvAdapter = new CommonAdapter<City>(getContext(), mBindDatas, mMulTpSupport)
        {
            @Override
            public void convert(BaseViewHolder helper, City item, int position)
            {
                switch (mMulTpSupport.getItemViewType(position, item))
                {
                    case 0:
                        helper.setText(R.id.tv_typeName, item.getName());
                        // The select-all box appears only on the header row of the city view, the
                        // one header row in that mode.
                        if (mCurrentViewType == fViewTypeCity)
                        {
                            CheckBox tCbSelectAll = (CheckBox) helper.getView(R.id.cb_selectAll);
                            tCbSelectAll.setVisibility(View.VISIBLE);
                            boolean selectedAll = true;
                            // Header rows are skipped, and an empty city list leaves the box
                            // checked. For example, with three cities and two selected, the box is
                            // unchecked.
                            for (City tCity : mBindDatas)
                            {
                                if (tCity.getCode() != null && !mSelectCities.containsKey(tCity.getCode()))
                                {
                                    selectedAll = false;
                                    break;
                                }
                            }
                            // The listener is detached first, so the setChecked call below, on
                            // this possibly recycled view, does not select or clear the whole
                            // province.
                            tCbSelectAll.setOnCheckedChangeListener(null);
                            tCbSelectAll.setChecked(selectedAll);
                            tCbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                            {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                                {
                                    // Checking adds every city of the open province. Unchecking
                                    // removes all of them, including cities picked one by one.
                                    if (isChecked)
                                    {
                                        for (City tCity : mBindDatas)
                                        {
                                            if (tCity.getCode() != null)
                                            {
                                                mSelectCities.put(tCity.getCode(), tCity);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        for (City tCity : mBindDatas)
                                        {
                                            if (tCity.getCode() != null)
                                            {
                                                mSelectCities.remove(tCity.getCode());
                                            }
                                        }
                                    }
                                    mLvAdapter.notifyDataSetChanged();
                                    updateSeletedCityView();
                                }
                            });
                        }
                        else
                        {
                            helper.setVisible(R.id.cb_selectAll, false);
                        }
                        break;
                    case fViewTypeCity:
                        helper.setText(R.id.tv_cityName, item.getName());
                        // The checked state is set in both branches because row views are recycled
                        // and would otherwise keep a previous city's state.
                        if (mSelectCities.containsKey(item.getCode()))
                        {
                            helper.setChecked(R.id.cb_cityState, true);
                        }
                        else
                        {
                            helper.setChecked(R.id.cb_cityState, false);
                        }
                        break;
                    case fViewTypeProvince:
                        helper.setText(R.id.tv_provinceName, item.getName());
                        break;
                }
            }
        };
        // The adapter must be attached before updateViewType, which calls notifyDataSetChanged on
        // it.
        mLvAreas.setAdapter(mLvAdapter);
        mLvAreas.setOnItemClickListener(mOnItemClickListener);

        // Each new view starts at the province list, even if the user left while viewing a
        // province's cities.
        mCurrentViewType = fViewTypeProvince;
        updateViewType();
        // Runs after the adapter exists because the chip clicks it sets up refresh the adapter.
        resumeStateFromActivity();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Saving in onPause keeps the selection in the activity when this fragment is replaced or
        // the activity is left.
        saveStateToActivity();
    }

    private void saveStateToActivity()
    {
        // The host must be CreatePlanActivity, or this cast throws ClassCastException.
        CreatePlanActivity tActivity = (CreatePlanActivity) getActivity();
        // Clearing and refilling makes removals carry over; the saved order follows mSelectCities'
        // index order.
        tActivity.mWishPlanParam.cities.clear();
        for(int i = 0; i< mSelectCities.size(); i++)
        {
            tActivity.mWishPlanParam.cities.add(mSelectCities.getObject(i));
        }
    }

    private void resumeStateFromActivity()
    {
        CreatePlanActivity tActivity = (CreatePlanActivity) getActivity();
        PlanHelper.CreateWishPlanParam tParam = tActivity.mWishPlanParam;
        // Entries are keyed by code, so a city already in mSelectCities is overwritten, not
        // duplicated.
        for(City tCity : tParam.cities)
        {
            mSelectCities.put(tCity.getCode(),tCity);
        }
        updateSeletedCityView();
    }

    private void setupProvinceData()
    {

        // The size check makes this run only once per fragment instance.
        if (mProvinceDatas.size() == 0)
        {
            // If this returns null, mProvinceDatas stays empty and the list shows no rows, not
            // even headers.
            List<Province> tDatas = DataHelper.rqtProvinceList();
            if (tDatas != null)
            {
                ArrayList<City> tMunicapalityGroup = new ArrayList<>();
                ArrayList<Province> tSelfGroup = new ArrayList<>();
                ArrayList<Province> tSpecialGroup = new ArrayList<>();
                ArrayList<Province> tNormalGroup = new ArrayList<>();
                for (Province p : tDatas)
                {
                    if (p.isMunicipality())
                    {
                        // A municipality is listed by its first city, so it shows as a directly
                        // selectable city row; this needs at least one city in it.
                        tMunicapalityGroup.add(p.getCities().get(0));
                    }
                    else if (p.getCities().size() == 0)
                    {
                        // Provinces without cities fall into the last group.
                        tSpecialGroup.add(p);
                    }
                    else if (p.getName().endsWith("自治区"))
                    {
                        tSelfGroup.add(p);
                    }
                    else if (p.getCode().equals("330000"))
                    {
                        // The province with code "330000" is moved to the front of its group; all
                        // others keep their source order.
                        tNormalGroup.add(0, p);
                    }
                    else
                    {
                        tNormalGroup.add(p);
                    }
                }

                // Headers are bare Province objects with only a name; their null code is what
                // marks them as headers everywhere else. Groups appear in the order municipality,
                // normal, self, special.
                Province fMunicaplityProvince = new Province();
                fMunicaplityProvince.setName("直辖市");
                mProvinceDatas.add(fMunicaplityProvince);
                mProvinceDatas.addAll(tMunicapalityGroup);

                Province fNormalProvince = new Province();
                fNormalProvince.setName("省");
                mProvinceDatas.add(fNormalProvince);
                mProvinceDatas.addAll(tNormalGroup);

                Province fSelfProvince = new Province();
                fSelfProvince.setName("自治区");
                mProvinceDatas.add(fSelfProvince);
                mProvinceDatas.addAll(tSelfGroup);

                Province fSpecialProvince = new Province();
                fSpecialProvince.setName("特别行政区");
                mProvinceDatas.add(fSpecialProvince);
                mProvinceDatas.addAll(tSpecialGroup);
            }
        }
    }

    private void setupCityData(Province aProvince)
    {
        // The caller refills mBindDatas at once through updateViewType.
        mBindDatas.clear();
        //add the first item to show a group type.
        City tCity = new City();
        tCity.setName(aProvince.getName());
        mCityDatas.clear();
        mCityDatas.add(tCity);
        // The province's code selects its cities; the header row stays at index 0 ahead of them.
        mCityDatas.addAll(DataHelper.rqtCityListOfProvince(aProvince.getCode()));
    }

    private void updateViewType()
    {
        if (mCurrentViewType == fViewTypeCity)
        {
            // In city mode the title is the name of the header row at index 0.
            mTvTitle.setText(mCityDatas.get(0).getName());
            mBindDatas.clear();
            mBindDatas.addAll(mCityDatas);
        }
        else
        {
            mTvTitle.setText(R.string.selectCollegeAreaTitle);
            mBindDatas.clear();
            mBindDatas.addAll(mProvinceDatas);
        }
        mLvAdapter.notifyDataSetChanged();
    }

    private void updateSeletedCityView()
    {
        // All chips are rebuilt from mSelectCities on every change, so the chips always match the
        // map.
        mFlSelectedCities.removeAllViews();
        for (String code : mSelectCities.getKeys())
        {
            final View tView = LayoutInflater.from(getContext()).inflate(R.layout.view_selected_closable, mFlSelectedCities, false);
            TextView tLabel = (TextView) tView.findViewById(R.id.tv_label);
            City tCity = mSelectCities.getObject(code);
            tLabel.setText(tCity.getName());
            // The code stored as a tag tells the click handler which entry to remove.
            tView.setTag(code);
            mFlSelectedCities.addView(tView);
            tView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String tCode = v.getTag().toString();
                    mSelectCities.remove(tCode);
                    updateSeletedCityView();
                    mLvAdapter.notifyDataSetChanged();
                }
            });

            // The FlowLayout's parent must be a ScrollView; the scroll is posted so it runs after
            // layout and brings the newest chip into view.
            final ScrollView parent = (ScrollView) mFlSelectedCities.getParent();
            parent.post(new Runnable()
            {
                @Override
                public void run()
                {
                    parent.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            // Only the first chip sets the height, once it has been measured: two chip rows plus a
            // 10 px margin each. A 40 px chip gives (40 + 10) * 2 = 100 px.
            if (mFlSelectedCities.indexOfChild(tView) == 0)
            {
                tView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int tHeight = tView.getHeight();
                        int tParentHeight = (tHeight + 10) * 2;
                        ViewGroup.LayoutParams lp = parent.getLayoutParams();
                        lp.height = tParentHeight;
                        parent.setLayoutParams(lp);
                    }
                });
            }
        }
    }

    /**
     * Closes the fan menu and replaces the content with the basic step. The transaction goes on
     * the back stack, so back returns here.
     */
    private void gotoBasicFragment()
    {
        mFanMenu.toggle();
        WishPlanBasicFragment tFragment = WishPlanBasicFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment).addToBackStack(FRAGMENT_TAG).commit();
    }

    /**
     * Already on this step, so it only closes the fan menu.
     */
    private void gotoAreaFragment()
    {
        mFanMenu.toggle();
    }

    /**
     * The menu is closed only if it is open, because the next-step button also reaches here with
     * the menu closed.
     */
    private void gotoMajorFragment()
    {
        if (mFanMenu.isShowed())
        {
            mFanMenu.toggle();
        }
        WishPlanMajorFragment tFragment = WishPlanMajorFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment).addToBackStack(FRAGMENT_TAG).commit();
    }

    private void gotoConfirmFragment()
    {
        if (mFanMenu.isShowed())
        {
            mFanMenu.toggle();
        }
        WishPlanConfirmFragment tFragment = WishPlanConfirmFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fl_contentContainer, tFragment).addToBackStack(FRAGMENT_TAG).commit();
    }

    @Event({R.id.titlebarBack, R.id.fb_basic, R.id.fb_area, R.id.fb_major, R.id.fb_ok, R.id.iv_home, R.id.bt_nextStep})
    private void onClick(View aView)
    {
        switch (aView.getId())
        {
            case R.id.titlebarBack:
                // In city mode, back returns to the province list instead of leaving the fragment.
                if (mCurrentViewType == fViewTypeCity)
                {
                    mCurrentViewType = fViewTypeProvince;
                    updateViewType();
                }
                else
                {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.fb_basic:
                gotoBasicFragment();
                break;
            case R.id.fb_area:
                gotoAreaFragment();
                break;
            case R.id.fb_major:
                gotoMajorFragment();
                break;
            case R.id.fb_ok:
                mFanMenu.toggle();
                gotoConfirmFragment();
                break;
            case R.id.iv_home:
                // Finishes the flow's activity and then starts the main activity from it.
                getActivity().finish();
                UiHelper.toMainActivity(getActivity());
                break;
            case R.id.bt_nextStep:
                gotoMajorFragment();
                break;
        }
    }

}
