/*
 * Static calls for the news endpoints. Each one builds a Volley request whose URL embeds the
 * current account's province, then queues it through BaseApplication. Results go to an
 * OnFinishListener: on success it gets the parsed data, or null for the up and down calls; on
 * failure it gets the int code that ErrParser takes from the VolleyError. The up and down calls
 * post a JSON body holding the news id, and the module list posts an empty JSON object.
 */
package com.pritatra.university.news;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.news.News;
import com.pritatra.university.common.entity.news.NewsModule;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;
import com.pritatra.university.common.volleyext.ExtStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDataHelper {
    /**
     * 获取滚动新闻
     */
    public static void rqtSlideNews(final OnFinishListener<ArrayList<News>> aListener){
        // The account user is used without a null check, so this needs getAccountUser to return a
        // user. Its province becomes a path segment; for example, province "gd" gives
        // ".../client/gd/news/slide".
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.service.example/v2_1/client/" + fUser.getProvince() + "/news/slide";
        // The response is parsed as NewsListResp, and only its news field is passed to the
        // listener.
        Type fRespType = new TypeToken<NewsListResp>(){}.getType();
        ExtRequest<NewsListResp> tRequest = new ExtRequest<>(fUrl,
                true,
                fRespType,
                new Response.Listener<NewsListResp>() {
                    @Override
                    public void onResponse(NewsListResp response) {
                        aListener.onResultOk(response.news);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure is reduced to one int code for the listener.
                        aListener.onResultError(ErrParser.parse(error).code);
                    }
                });
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    public static void rqtNewsDetail(String aNewsId, final OnFinishListener<News> aListener){
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        // The id is appended to the query as given; for example, id "42" gives
        // ".../news/detail?newsId=42".
        String fUrl = "http://www.service.example/v2_1/client/" + fUser.getProvince() + "/news/detail?newsId=" + aNewsId;

        Type fRespType = new TypeToken<News>(){}.getType();
        ExtRequest<News> tRequest = new ExtRequest<>(fUrl,
                true,
                fRespType,
                new Response.Listener<News>() {
                    @Override
                    public void onResponse(News response) {
                        aListener.onResultOk(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        aListener.onResultError(ErrParser.parse(error).code);
                    }
                });
        BaseApplication.getInstance().addVolleyRequest(tRequest);

    }

    /**
     * Posts {"newsId": id} to news/up; the response text is ignored and success reports null.
     */
    public static void upNews(final String aNewsId, final OnFinishListener<Void> aListener){
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.service.example/v2_1/client/" + fUser.getProvince() + "/news/up";

        ExtStringRequest tRequest = new ExtStringRequest(Request.Method.POST,
                fUrl,
                true,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        aListener.onResultOk(null);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        aListener.onResultError(ErrParser.parse(error).code);
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // If put throws JSONException, the stack trace is printed and the object is still
                // sent, possibly empty. The bytes use the platform default charset, which is UTF-8
                // on Android.
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("newsId", aNewsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Same flow as upNews, but sent to news/down.
     */
    public static void downNews(final String aNewsId, final OnFinishListener<Void> aListener){
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.service.example/v2_1/client/" + fUser.getProvince() + "/news/down";

        ExtStringRequest tRequest = new ExtStringRequest(Request.Method.POST,
                fUrl,
                true,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        aListener.onResultOk(null);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        aListener.onResultError(ErrParser.parse(error).code);
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("newsId", aNewsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }


    /**
     * Fetches the site's news modules with a POST, and the response is parsed directly as a list
     * of NewsModule.
     */
    public static void getNewsModuleList(final OnFinishListener<ArrayList<NewsModule>> aListener){
        AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        String fUrl = "http://www.service.example/v2_1/client/" + fUser.getProvince() + "/news/siteModuleList";

        Type fRespType = new TypeToken<ArrayList<NewsModule>>(){}.getType();
        ExtRequest<ArrayList<NewsModule>> tRequest = new ExtRequest<ArrayList<NewsModule>>(Request.Method.POST,
                fUrl,
                true,
                fRespType,
                new Response.Listener<ArrayList<NewsModule>>() {
                    @Override
                    public void onResponse(ArrayList<NewsModule> response) {
                        aListener.onResultOk(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        aListener.onResultError(ErrParser.parse(error).code);
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is always the empty JSON object, whatever the account or arguments.
                return "{}".getBytes();
            }
        };

        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }
}
