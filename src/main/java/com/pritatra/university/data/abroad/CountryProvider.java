/*
 * Loads the list of countries from the bundled asset country.json once, keeps it in a static cache
 * and hands callers copies. A call with an empty cache starts an AsyncTask that reads and parses
 * the asset off the main thread. That task fills the cache in onPostExecute before notifying the
 * listener. Later calls are answered at once from the cache. If reading fails, the listener gets
 * the ServerError.UNKNOW code and the cache stays empty, so the next call tries again.
 */
package com.pritatra.university.data.abroad;

import android.content.Context;
import android.os.AsyncTask;

import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.common.entity.abroad.Country;
import com.pritatra.university.common.http.ServerError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CountryProvider {
    /**
     * Shared by all callers; an empty list means not loaded yet, and a successful load replaces it
     * as a whole.
     */
    private static ArrayList<Country> mAbroadCountries = new ArrayList<>();

    public static void getAllCountry(Context aContext, OnFinishListener<ArrayList<Country>> aListener){
        // On a cache hit the listener is called before this method returns; on a miss it is called
        // later. Calls made before the first load finishes each start their own task.
        if(mAbroadCountries.size() > 0){
            // Callers get a copy, so changing the returned list does not change the cache.
            aListener.onResultOk(new ArrayList<Country>(mAbroadCountries));
        }else{
            new ReadCountryTask(aContext, aListener).execute();
        }
    }

    /**
     * Static nested class, so the task holds no outer instance, only the listener and the context
     * used to open assets.
     */
    static class ReadCountryTask extends AsyncTask<Void, Integer, ArrayList<Country>> {
        private OnFinishListener<ArrayList<Country>> mListener;
        private Context mContext;

        ReadCountryTask(Context aContext, OnFinishListener<ArrayList<Country>> aListener) {
            mListener = aListener;
            mContext = aContext;
        }

        @Override
        protected ArrayList<Country> doInBackground(Void... params) {
            // Stays null when the asset could not be read, which onPostExecute reports as an
            // error.
            ArrayList<Country> result = null;
            //解析国家列表
            Gson gson = new Gson();
            String source = readSource();
            if (source != null) {
                Type fType = new TypeToken<ArrayList<Country>>() {
                }.getType();
                result = gson.fromJson(source, fType);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Country> countries) {
            super.onPostExecute(countries);
            if (countries != null) {
                // The parsed list itself becomes the cache, and the listener gets a separate copy.
                mAbroadCountries = countries;
                mListener.onResultOk(new ArrayList<Country>(countries));
            } else {
                mListener.onResultError(ServerError.UNKNOW.errorCode);
            }
        }

        /**
         * Returns the asset text, or null on an IOException; the finally block closes the stream
         * on both paths.
         */
        private String readSource() {
            InputStream ins = null;
            try {
                ins = mContext.getAssets().open("country.json");
                String source = readStringFromStream(ins);
                return source;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        private String readStringFromStream(InputStream is) {
            StringBuilder sb = new StringBuilder();
            // InputStreamReader uses the platform default charset, which is UTF-8 on Android.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line is re-joined with "\n", and the trailing one is removed next, e.g.
                    // lines "a" and "b" become "a\nb\n", then "a\nb".
                    sb.append(line).append("\n");
                }
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the reader also closes the asset stream, which readSource closes
                    // again afterwards.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
