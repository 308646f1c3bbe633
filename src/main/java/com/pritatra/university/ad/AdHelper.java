/*
 * Fetches ads from a per-province HTTP endpoint through the application's Volley queue, and keeps
 * the startup ad in a Sugar ORM table. rqtStartupAd stores the latest startup ad and downloads its
 * image to external storage. On success, downloadImage writes the file path back into the stored
 * record, and only then does isAdReady return that record. Banner, bottom and major ads are not
 * stored: each result goes straight to the caller's OnFinishListener, with a failure reduced to a
 * code by ErrParser. Every request reads the province from the application's account user to build
 * its path.
 */
package com.pritatra.university.ad;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.AdInfo;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;
import com.pritatra.university.common.volleyext.FileDownloadRequest;
import com.orm.SugarRecord;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdHelper
{
    /**
     * Every endpoint is built as this prefix, then the user's province, then an /ad/... path.
     */
    private static final String API_URL_PREFIX = "http://www.app.example/v2_1/client/";

    /**
     * 广告是否准备完毕
     */
    public static AdInfo isAdReady()
    {
        // Only the last stored record is checked; rqtStartupAd clears the table before storing a
        // new ad, so normally just one row exists.
        AdInfo adInfo = SugarRecord.last(AdInfo.class);
        if(adInfo != null && !TextUtils.isEmpty(adInfo.getImageUrl())
                && !TextUtils.isEmpty(adInfo.getLocalPath())
                && adInfo.getStatus() == 0)
        {
            return adInfo;
        }
        else
        {
            return null;
        }
    }

    /**
     * Issues the startup-ad request and reconciles the reply with the stored record; a failed
     * request is ignored, so whatever is already stored stays in use.
     */
    public static void rqtStartupAd(final Context context)
    {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = API_URL_PREFIX + fUser.getProvince() + "/ad/startup";
        Type fRespType = new TypeToken<AdInfo>()
        {
        }.getType();
        Log.d("Ad", "start to get ad");
        ExtRequest<AdInfo> tRequest = new ExtRequest<AdInfo>(fUrl, true, fRespType, new Response.Listener<AdInfo>()
        {
            @Override
            public void onResponse(AdInfo response)
            {
                Log.d("Ad", "response : " + (response == null));
                AdInfo adInfo = SugarRecord.last(AdInfo.class);
                Log.d("Ad", "adInfo : " + (adInfo == null));
                // The same image URL means the stored image can be kept, so only the record's url
                // is refreshed.
                if(adInfo != null && !TextUtils.isEmpty(adInfo.getImageUrl())
                        && adInfo.getImageUrl().equals(response.getImageUrl()))
                {
                    adInfo.setUrl(response.getUrl());
                    adInfo.update();
                    // An empty local path means an earlier download never finished, so it is
                    // retried here.
                    if(TextUtils.isEmpty(adInfo.getLocalPath()))
                    {
                        downloadImage(context, adInfo);
                    }
                }
                else
                {
                    // A new or changed image replaces the whole table, so the old record and its
                    // file path can no longer pass isAdReady; the new record is not ready until
                    // its download completes.
                    SugarRecord.deleteAll(AdInfo.class);
                    response.update();
                    downloadImage(context, response);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Downloads the ad image, then stores the resulting path on the record, which is what lets
     * isAdReady return it.
     */
    private static void downloadImage(Context context, final AdInfo adInfo)
    {
        // The "http" prefix check also admits https URLs; any other value is skipped without a
        // request.
        if(!TextUtils.isEmpty(adInfo.getImageUrl()) && adInfo.getImageUrl().startsWith("http"))
        {
            // The target is Download/tzy under external storage, named "startup" followed by the
            // current milliseconds, so each download gets a new file name.
            FileDownloadRequest tRequest = new FileDownloadRequest(adInfo.getImageUrl(), true, Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "Download/tzy/startup" +System.currentTimeMillis(), new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    adInfo.setLocalPath(response);
                    adInfo.update();
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Failure is only logged; the local path stays empty, so the next rqtStartupAd
                    // with the same image tries again.
                    Log.d("Ad","download file fail : "+adInfo.getImageUrl());
                }
            });
            BaseApplication.getInstance().addVolleyRequest(tRequest);
        }
    }

    /**
     * Requests the banner list and hands it to the listener as received; an error reaches
     * onResultError as the code from ErrParser.
     */
    public static void getBanner(final OnFinishListener<ArrayList<AdInfo>> listener)
    {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = API_URL_PREFIX + fUser.getProvince() + "/ad/banner";
        Type fRespType = new TypeToken<ArrayList<AdInfo>>()
        {
        }.getType();
        ExtRequest<ArrayList<AdInfo>> tRequest = new ExtRequest<ArrayList<AdInfo>>(fUrl, true, fRespType,
                new Response.Listener<ArrayList<AdInfo>>()
                {
                    @Override
                    public void onResponse(ArrayList<AdInfo> response)
                    {
                        listener.onResultOk(response);
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                listener.onResultError(ErrParser.parse(error).code);
            }
        });
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * POSTs to the bottom-ad endpoint with the given type in a JSON body, then reports the single
     * ad or the error code to the listener.
     */
    public static void getBottomAd(final int type, final OnFinishListener<AdInfo> listener)
    {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = API_URL_PREFIX + fUser.getProvince() + "/ad/bottom";
        Type fRespType = new TypeToken<AdInfo>()
        {
        }.getType();
        ExtRequest<AdInfo> tRequest = new ExtRequest<AdInfo>(Request.Method.POST, fUrl, true, fRespType, new Response.Listener<AdInfo>()
        {
            @Override
            public void onResponse(AdInfo response)
            {
                listener.onResultOk(response);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                listener.onResultError(ErrParser.parse(error).code);
            }
        })
        {
            // Overrides the request body so the type travels as JSON; for example, type 2 is sent
            // as {"type":2}.
            @Override
            public byte[] getBody() throws AuthFailureError
            {
                JSONObject tObj = new JSONObject();
                try
                {
                    tObj.put("type", type);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                return tObj.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * GETs the ad for a major, with majorId appended as given in the query string, and reports the
     * ad or the error code to the listener.
     */
    public static void getMajorAd(String majorId, final OnFinishListener<AdInfo> listener)
    {
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = API_URL_PREFIX + fUser.getProvince() + "/ad/major" + "?majorId=" + majorId;
        Type fRespType = new TypeToken<AdInfo>()
        {
        }.getType();
        ExtRequest<AdInfo> tRequest = new ExtRequest<AdInfo>(Request.Method.GET, fUrl, true, fRespType, new Response.Listener<AdInfo>()
        {
            @Override
            public void onResponse(AdInfo response)
            {
                listener.onResultOk(response);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                listener.onResultError(ErrParser.parse(error).code);
            }
        })
        {
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }
}
