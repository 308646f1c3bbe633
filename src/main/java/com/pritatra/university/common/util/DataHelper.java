/*
 * Loads reference data for provinces, cities and major categories, and queries it back through
 * Sugar ORM. Seeding runs in AsyncTasks that read a bundled JSON asset, parse it with the
 * application's Gson instance and call update() on each record on a background thread. The query
 * methods then read those tables with raw SQL. requestProvinceData seeds only when the province or
 * city table is empty, while requestMajorCategoryData seeds on every call. rqtSupportProvinces is
 * separate: it fetches a province list over the network with Volley and passes it straight to the
 * listener without storing it.
 */
package com.pritatra.university.common.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.major.MajorCategory;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.volleyext.ExtRequest;
import com.orm.SugarRecord;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DataHelper
{
    public static void requestProvinceData()
    {
        // Either table being empty triggers a full reload from the asset; the null listener means
        // the task reports nothing back.
        if (SugarRecord.count(Province.class) == 0L || SugarRecord.count(City.class) == 0L)
        {
            new RequestProvinceListTask(BaseApplication.getInstance().getApplicationContext(), null)
                    .execute();
        }
    }

    public static List<Province> rqtProvinceList()
    {
        List<Province> tResult;
        long tCount = SugarRecord.count(Province.class);
        // Returns null rather than an empty list when the table has no rows, so callers must check
        // for null.
        if (tCount > 0)
        {
            tResult = SugarRecord.findWithQuery(Province.class, "select * from province");
        }
        else
        {
            tResult = null;
        }
        return tResult;
    }

    public static List<City> rqtCityListOfProvince(String aProvince)
    {
        // The province name is bound as a query argument, not concatenated into the SQL.
        return SugarRecord.findWithQuery(City.class, "select * from city where province = ?", aProvince);
    }

    /**
     * aListener is called without a null check from both callbacks, so it must not be null. Errors
     * are reduced to the code that ErrParser extracts from the VolleyError.
     */
    public static void rqtSupportProvinces(final OnFinishListener<ArrayList<Province>> aListener)
    {
        Type fType = new TypeToken<ArrayList<Province>>()
        {}.getType();
        ExtRequest<ArrayList<Province>> tRequest = new ExtRequest<>("http://api.example/v2_1/client/system/area", false,
                fType, new Response.Listener<ArrayList<Province>>()
        {
            @Override
            public void onResponse(ArrayList<Province> response)
            {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        });
        // Nothing is sent until the request is added to the application's Volley queue here.
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    public static void requestMajorCategoryData()
    {
        // Unlike requestProvinceData there is no count check, so each call rereads the asset and
        // runs update() on every category again.
        new RequestMajorCategoryListTask(BaseApplication.getInstance().getApplicationContext(), null)
                .execute();
    }

    public static List<MajorCategory> getMajorCategoryList()
    {
        return SugarRecord.findWithQuery(MajorCategory.class, "select * from major_category");
    }

    public static List<MajorCategory> getBachelorMajorCategoryList()
    {
        // level is compared as the string "1"; getTechnicalMajorCategoryList does the same with
        // "2".
        return SugarRecord.findWithQuery(MajorCategory.class, "select * from major_category where level = ?", "1");
    }

    public static List<MajorCategory> getTechnicalMajorCategoryList()
    {
        return SugarRecord.findWithQuery(MajorCategory.class, "select * from major_category where level = ?", "2");
    }

    static class RequestMajorCategoryListTask extends
            AsyncTask<Void, Integer, ArrayList<MajorCategory>>
    {
        private Context mContext;
        /**
         * May be null, as in requestMajorCategoryData; onPostExecute then reports nothing.
         */
        private OnFinishListener<List<MajorCategory>> mListener;

        RequestMajorCategoryListTask(Context aContext, OnFinishListener<List<MajorCategory>> aListener)
        {
            mContext = aContext;
            mListener = aListener;
        }

        @Override
        protected ArrayList<MajorCategory> doInBackground(Void... params)
        {
            // A read failure is only logged, which leaves tText null, so the task returns null and
            // the error branch of onPostExecute runs.
            String tText = null;
            try
            {
                tText = AssetUtil.readText(mContext, "major_category.json");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(tText))
            {
                Type fType = new TypeToken<ArrayList<MajorCategory>>()
                {}.getType();
                ArrayList<MajorCategory> tCategoryList = BaseApplication.getInstance().getGsonInstance()
                        .fromJson(tText, fType);
                for (MajorCategory tCategory : tCategoryList)
                {
                    // update() runs for each record here, off the main thread, before the list is
                    // handed to onPostExecute.
                    tCategory.update();
                }
                return tCategoryList;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<MajorCategory> categories)
        {
            if (mListener != null)
            {
                if (categories != null)
                {
                    mListener.onResultOk(categories);
                }
                else
                {
                    // A null list, from a missing or empty asset, is reported with
                    // ServerError.UNKNOW's code.
                    mListener.onResultError(ServerError.UNKNOW.errorCode);
                }
            }
        }
    }

    static class RequestProvinceListTask extends AsyncTask<Void, Integer, ArrayList<Province>>
    {
        private Context mContext;
        private OnFinishListener<List<Province>> mListener;

        RequestProvinceListTask(Context aContext, OnFinishListener<List<Province>> aListener)
        {
            mContext = aContext;
            mListener = aListener;
        }

        @Override
        protected ArrayList<Province> doInBackground(Void... params)
        {
            String tProvinceText = null;
            try
            {
                tProvinceText = AssetUtil.readText(mContext, "provinces.json");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(tProvinceText))
            {
                Type fType = new TypeToken<ArrayList<Province>>()
                {}.getType();
                ArrayList<Province> tProvinceList = BaseApplication.getInstance().getGsonInstance()
                        .fromJson(tProvinceText, fType);

                for (Province tProvince : tProvinceList)
                {
                    // A province with exactly one city is flagged as a municipality, and the flag
                    // is set before update() so that call sees it. For example, a cities list with
                    // one entry gets the flag and a list with five does not.
                    if (tProvince.getCities().size() == 1)
                    {
                        tProvince.setIsMunicipality(true);
                    }
                    tProvince.update();
                }
                return tProvinceList;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Province> provinces)
        {
            if (mListener != null)
            {
                if (provinces != null)
                {
                    mListener.onResultOk(provinces);
                }
                else
                {
                    mListener.onResultError(ServerError.UNKNOW.errorCode);
                }
            }
        }
    }
}
