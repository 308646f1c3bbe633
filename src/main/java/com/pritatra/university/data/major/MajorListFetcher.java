/*
 * Fetches the complete major list off the main thread. rqtMajorList starts a FetchMajorListTask.
 * Its background step queues a Volley string request built from the signed-in user's province and
 * blocks on a RequestFuture for the reply. It then parses the JSON into a tree of GroupItem and
 * ChildItem entries. onPostExecute runs on the UI thread and reports to the listener: a null
 * reply, a parse failure or an empty list all end in onResultError with ServerError.UNKNOW's code.
 */
package com.pritatra.university.data.major;

import android.os.AsyncTask;

import com.android.volley.toolbox.RequestFuture;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.ui.view.MultiListItem;
import com.pritatra.university.common.volleyext.ExtStringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完整专业列表的获取
 */
public class MajorListFetcher {

    /**
     * One-shot task: a new instance is needed per fetch, since an AsyncTask can be executed only
     * once.
     */
    static class FetchMajorListTask extends AsyncTask<Void, Integer, ArrayList<MultiListItem>> {

        private final OnFinishListener<ArrayList<MultiListItem>> fListener;

        FetchMajorListTask(OnFinishListener<ArrayList<MultiListItem>> listener) {
            this.fListener = listener;
        }

        /**
         * Recursive conversion: an object with a "subs" array becomes a GroupItem whose children
         * are built at level + 1, and any other object becomes a ChildItem. Every object, the root
         * included, must carry "name" and "id", or getString throws and the whole parse fails.
         */
        private MultiListItem getMultiListItem(JSONObject aJsonObject, int level) throws JSONException {
            MultiListItem tItem;
            if (aJsonObject.has("subs")) {
                tItem = new GroupItem();
                JSONArray tSubJsonArray = aJsonObject.getJSONArray("subs");
                ArrayList<MultiListItem> tSubItems = new ArrayList<>();
                for (int i = 0; i < tSubJsonArray.length(); i++) {
                    JSONObject tSubJsonObject = tSubJsonArray.getJSONObject(i);
                    tSubItems.add(getMultiListItem(tSubJsonObject, level + 1));
                }

                tItem.setChildCount(tSubItems.size());
                tItem.setChildArrayList(tSubItems);
            } else {
                tItem = new ChildItem();
            }

            tItem.setName(aJsonObject.getString("name"));
            tItem.setId(aJsonObject.getString("id"));
            tItem.setLevel(level);

            return tItem;
        }

        @Override
        protected ArrayList<MultiListItem> doInBackground(Void... params) {

            String tResp = getMajorListRespFromInternet();

            if (tResp != null) {
                try {
                    JSONObject tRespJson = new JSONObject(tResp);
                    // The root is given level -1 so that its direct children get level 0 and their
                    // subs level 1. Only the root's children are returned; the root itself is
                    // discarded.
                    ArrayList<MultiListItem> tSubItems = getMultiListItem(tRespJson, -1).getChildArrayList();
                    return tSubItems;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        private String getMajorListRespFromInternet() {
            AccountUser fUser = BaseApplication.getInstance().getAccountUser();
            String fUrl = "https://www.college-guide.example/v2_1/client/" + fUser.getProvince() + "/data/major/all";
            RequestFuture<String> tFuture = RequestFuture.newFuture();
            // The future is passed as both the success and the error listener, so either outcome
            // completes it and unblocks get().
            ExtStringRequest tRequest = new ExtStringRequest(fUrl, true, tFuture, tFuture);
            BaseApplication.getInstance().addVolleyRequest(tRequest);

            String tResult = null;

            try {
                // Volley的请求是异步的，需要get阻塞线程
                tResult = tFuture.get();
            } catch (Exception e) {
                // Any failure here, such as an interruption or a Volley error wrapped in an
                // ExecutionException, leaves tResult null, and doInBackground treats that as
                // failure.
                e.printStackTrace();
            }

            return tResult;
        }

        @Override
        protected void onPostExecute(ArrayList<MultiListItem> multiListItems) {
            // An empty list is reported as an error, just like a failed request.
            if (multiListItems != null && multiListItems.size() > 0) {
                fListener.onResultOk(multiListItems);
            } else {
                fListener.onResultError(ServerError.UNKNOW.errorCode);
            }
        }
    }

    /**
     * AsyncTask.execute must be called from the UI thread. Each call creates a fresh task, so
     * repeated calls run independent fetches.
     */
    public static void rqtMajorList(OnFinishListener<ArrayList<MultiListItem>> aListener) {
        new FetchMajorListTask(aListener).execute();
    }
}
