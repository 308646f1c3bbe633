/*
 * Builds a two-column country and state picker inside the inherited spinner header's drop-down.
 * The constructor inflates both lists, gives each column its own adapter and asks CountryProvider
 * for all countries. The success callback fills the left column, preselects the entry whose code
 * is "US" and fills the right column from that country's states. Tapping a country rebuilds the
 * right column; tapping a state closes the drop-down, sets the label and reports both codes to the
 * listener. mSelectedCountry and mSelectedCity are shared by the click handlers and both adapters,
 * which compare them by reference to highlight the chosen row.
 */
package com.pritatra.university.data.abroad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.abroad.Country;
import com.pritatra.university.common.ui.view.SpinnerHeadView;

import java.util.ArrayList;
import java.util.List;

public class CountrySelectView extends SpinnerHeadView
{
    /**
     * Set from the provider result; stays null until that result arrives, and also if the provider
     * reports an error.
     */
    private List<Country> mCountryList;
    /**
     * The country adapter compares this by identity, so only the same instance taken from
     * mCountryList is highlighted.
     */
    private Country mSelectedCountry;
    private City mSelectedCity;
    /**
     * Optional; the state click handler checks it for null before calling it.
     */
    private OnCountrySelectListener mListener;
    /**
     * Kept as a field so the country click handler can clear it and refill it.
     */
    private CommonAdapter<City> mStateAdapter;

    public CountrySelectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initCountryList(context);
    }

    /**
     * Replaces any previous listener; passing null stops notifications.
     */
    public void setOnCountrySelectListener(OnCountrySelectListener listener)
    {
        mListener = listener;
    }

    private void initCountryList(final Context context)
    {
        final View countryView = LayoutInflater.from(context).inflate(R.layout.pop_window_double_item, null);
        final ListView lvFirst = (ListView) countryView.findViewById(R.id.lv_popwindow_left);
        final ListView lvSecond = (ListView) countryView.findViewById(R.id.lv_popwindow_right);
        LinearLayout.LayoutParams area_first_pramas = (LinearLayout.LayoutParams) lvFirst.getLayoutParams();
        // Converts 200 dp to pixels for a fixed list height; at density 2.0 this gives 400 px, at
        // 1.5 it gives 300 px.
        area_first_pramas.height = ((int) (200 * getResources().getDisplayMetrics().density));
        lvFirst.setLayoutParams(area_first_pramas);
        LinearLayout.LayoutParams area_second_pramas = (LinearLayout.LayoutParams) lvSecond.getLayoutParams();
        area_second_pramas.height = ((int) (200 * getResources().getDisplayMetrics().density));
        lvSecond.setLayoutParams(area_second_pramas);

        setDropdownView(countryView);
        // Created with no data; items arrive later through addEndItems in the provider callback.
        final CommonAdapter<Country> countryAdapter = new CommonAdapter<Country>(context, null, R.layout.list_item_single_text)
        {
            @Override
            public void convert(BaseViewHolder helper, Country item, int position)
            {
                TextView tv = (TextView) helper.getView(R.id.tv_single_item);
                // The comparison is by reference, so only the row holding the same Country
                // instance as mSelectedCountry gets the fixed background color and white text,
                // while every other row gets the normal selector and text color.
                if (mSelectedCountry == item)
                {
                    tv.setBackgroundColor(0xffb0afaf);
                    tv.setTextColor(Color.WHITE);
                }
                else
                {
                    tv.setBackgroundResource(R.drawable.slbg_spinner_item);
                    tv.setTextColor(context.getResources().getColor(R.color.slclr_spinner_item_text));
                }
                tv.setText(item.getName());
            }
        };
        lvFirst.setAdapter(countryAdapter);

        mStateAdapter = new CommonAdapter<City>(context, null, R.layout.list_item_single_text)
        {
            @Override
            public void convert(BaseViewHolder helper, City item, int position)
            {
                TextView tv = (TextView) helper.getView(R.id.tv_single_item);
                if (mSelectedCity == item)
                {
                    tv.setBackgroundColor(0xffb0afaf);
                    tv.setTextColor(Color.WHITE);
                }
                else
                {
                    tv.setBackgroundResource(R.drawable.slbg_spinner_item);
                    tv.setTextColor(context.getResources().getColor(R.color.slclr_spinner_item_text));
                }
                tv.setText(item.getName());
            }
        };
        lvSecond.setAdapter(mStateAdapter);

        // The success callback is the only place the country list is filled, so an error leaves
        // both columns empty.
        CountryProvider.getAllCountry(context, new OnFinishListener<ArrayList<Country>>()
        {

            @Override
            public void onResultOk(ArrayList<Country> result)
            {
                mCountryList = result;
                // Stays -1 only when the result list is empty; otherwise it ends as the "US"
                // position or the last one.
                int defaultIndex = -1;
                if (mCountryList != null)
                {
                    for (int index = 0, size = mCountryList.size(); index < size; index++)
                    {
                        // ends on the last position when no "US" entry exists
                        defaultIndex = index;
                        Country country = mCountryList.get(index);
                        if ("US".equals(country.getCode()))
                        {
                            mSelectedCountry = country;
                            break;
                        }
                    }

                    countryAdapter.addEndItems(mCountryList, true);
                    // At first only the preselected country's states are shown; when no "US" entry
                    // exists, the right column stays empty until a country is tapped.
                    if (mSelectedCountry != null && mSelectedCountry.getStates() != null)
                    {
                        mStateAdapter.addEndItems(mSelectedCountry.getStates(), true);
                    }
                    lvFirst.setSelection(defaultIndex);
                }
            }

            @Override
            public void onResultError(int error)
            {
            }
        });

        lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Country c = (Country) parent.getItemAtPosition(position);
                mSelectedCountry = c;
                countryAdapter.notifyDataSetChanged();

                // Clearing first keeps the previously tapped country's states from staying in the
                // right column.
                mStateAdapter.clear(true);
                List<City> cities = mSelectedCountry.getStates();
                if (cities == null)
                {
                    cities = new ArrayList<>();
                }
                // A country without states gets one entry named after the country with an empty
                // code, so the right column always has something to tap.
                if (cities.isEmpty())
                {
                    City city = new City();
                    city.setName(mSelectedCountry.getName());
                    city.setCode("");
                    cities.add(city);
                }
                mStateAdapter.addEndItems(cities, true);
            }
        });

        lvSecond.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                City city = (City) parent.getItemAtPosition(position);
                mSelectedCity = city;
                mStateAdapter.notifyDataSetChanged();
                dismissPopWindow();
                String label;
                // An empty code marks the placeholder entry built in the country handler, so the
                // label shows just the country name and a space; otherwise it is the country name,
                // a space and the state name.
                if (TextUtils.isEmpty(city.getCode()))
                {
                    label = mSelectedCountry.getName() + " ";
                }
                else
                {
                    label = mSelectedCountry.getName() + " " + mSelectedCity.getName();
                }
                setLabel(label);
                if (mListener != null)
                {
                    // For the placeholder entry, the state code reported is empty.
                    mListener.onSelect(mSelectedCountry.getCode(), mSelectedCity.getCode());
                }
            }
        });
        // Fixed initial label; only the state click handler changes it afterwards.
        setLabel("美国");
    }

    public interface OnCountrySelectListener
    {
        void onSelect(String countryCode, String stateCode);
    }
}
