/*
 * Talks to the favorites endpoints of the remote API and mirrors the results in a local Favorite
 * table. Each network method reads the signed-in AccountUser when called and builds a URL under
 * that user's province. It queues the request through BaseApplication and reports back through an
 * OnFinishListener, with Volley errors turned into codes by ErrParser. The add and delete calls
 * also write or remove local rows, and rqtSimpleFavorList stores the full list, so the synchronous
 * lookups at the end answer from local storage, always filtered by the current account id and a
 * FavorType ordinal.
 */
package com.pritatra.university.profile.favor;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.favor.CollegeFavorite;
import com.pritatra.university.common.entity.favor.FavorType;
import com.pritatra.university.common.entity.favor.Favorite;
import com.pritatra.university.common.entity.favor.MajorFavorite;
import com.pritatra.university.common.entity.favor.NewsFavorite;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.common.volleyext.ExtRequest;
import com.pritatra.university.common.volleyext.ExtStringRequest;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavorHelper {
    /**
     * Posts {"collegeId": id} to the college add endpoint. On success it records a local Favorite
     * that links the server's favorId and favorTime to the college id under the COLLEGE type, and
     * logs the update result. Only after that does it pass the server response to the listener, so
     * local lookups can already see the new row when the listener runs.
     */
    public static void favorCollege(final String aCollegeId, final OnFinishListener<CollegeFavorite> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        final String fUrl = "https://www.api.example/v2_1/client/"
                + fUser.getProvince() + "/profile/favor/college/add";

        Type fRespType = new TypeToken<CollegeFavorite>() {
        }.getType();

        ExtRequest<CollegeFavorite> tRequest = new ExtRequest<CollegeFavorite>(Request.Method.POST, fUrl, true, fRespType,
                new Response.Listener<CollegeFavorite>() {
                    @Override
                    public void onResponse(CollegeFavorite response) {
                        Favorite favorite = new Favorite();
                        favorite.setAccountId(fUser.getUserId());
                        favorite.setFavorId(response.getFavorId());
                        favorite.setFavorTime(response.getFavorTime());
                        favorite.setEntityId(aCollegeId);
                        // The type is stored as the enum ordinal, and the lookup methods below
                        // query by ordinal as well. Reordering the FavorType constants would
                        // therefore stop matching rows that are already stored.
                        favorite.setFavorType(FavorType.COLLEGE.ordinal());
                        long c = favorite.update();
                        Logger.d("CollegeDetail", "save college favorite : result = " + c);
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
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("collegeId", aCollegeId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Same flow as favorCollege, but for majors. The body is {"majorId": id}, and the local
     * Favorite uses the MAJOR type with the major id as entity id; the update result is not logged
     * here.
     */
    public static void favorMajor(final String aMajorId, final OnFinishListener<MajorFavorite> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        final String fUrl = "https://www.api.example/v2_1/client/"
                + fUser.getProvince() + "/profile/favor/major/add";

        Type fRespType = new TypeToken<MajorFavorite>() {
        }.getType();

        ExtRequest<MajorFavorite> tRequest = new ExtRequest<MajorFavorite>(Request.Method.POST, fUrl, true, fRespType,
                new Response.Listener<MajorFavorite>() {
                    @Override
                    public void onResponse(MajorFavorite response) {
                        Favorite favorite = new Favorite();
                        favorite.setAccountId(fUser.getUserId());
                        favorite.setFavorId(response.getFavorId());
                        favorite.setFavorTime(response.getFavorTime());
                        favorite.setEntityId(aMajorId);
                        favorite.setFavorType(FavorType.MAJOR.ordinal());
                        favorite.update();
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
                JSONObject tBodyJson = new JSONObject();
                try {
                    tBodyJson.put("majorId", aMajorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * News variant of the add flow, with two local writes: the NewsFavorite response itself is
     * stored, then a Favorite row is added under the NEWS type. That row's entity id comes from
     * the response's getEntityId, not from the aNewsId argument sent in the body.
     */
    public static void favorNews(final String aNewsId, final OnFinishListener<NewsFavorite> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        final String fUrl = "https://www.api.example/v2_1/client/"
                + fUser.getProvince() + "/profile/favor/news/add";

        Type fRespType = new TypeToken<NewsFavorite>() {
        }.getType();

        ExtRequest<NewsFavorite> tRequest = new ExtRequest<NewsFavorite>(Request.Method.POST, fUrl, true, fRespType,
                new Response.Listener<NewsFavorite>() {
                    @Override
                    public void onResponse(NewsFavorite response) {
                        response.update();
                        Favorite favorite = new Favorite();
                        favorite.setAccountId(fUser.getUserId());
                        favorite.setFavorId(response.getFavorId());
                        favorite.setFavorTime(response.getFavorTime());
                        favorite.setEntityId(response.getEntityId());
                        favorite.setFavorType(FavorType.NEWS.ordinal());
                        favorite.update();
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
     * Removes a favorite on the server by favorId. The reply must be JSON with a favorId string;
     * when it is, the local row is deleted and the server's favorId goes to the listener. A
     * missing key or a non-JSON reply is reported as ServerError.UNKNOW instead, and the local row
     * stays.
     */
    public static void deleteFavorite(final String aFavorId, final OnFinishListener<String> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        final String fUrl = "https://www.api.example/v2_1/client/"
                + fUser.getProvince() + "/profile/favor/delete";

        ExtStringRequest tRequest = new ExtStringRequest(Request.Method.POST, fUrl, true,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String favId = new JSONObject(response).getString("favorId");
                            // With a single String argument this call resolves to the local
                            // overload below, so it deletes from storage rather than sending
                            // another request. It deletes by the id that was sent, not by favId.
                            deleteFavorite(aFavorId);
                            aListener.onResultOk(favId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            aListener.onResultError(ServerError.UNKNOW.errorCode);
                        }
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
                    tBodyJson.put("favorId", aFavorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return tBodyJson.toString().getBytes();
            }
        };
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Fetches the college favorites. The reply is parsed as a FavorList wrapper, and only its
     * favorites list reaches the listener; nothing is stored locally here.
     */
    public static void rqtFavoriteCollegeList(final OnFinishListener<ArrayList<CollegeFavorite>> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        final String fUrl = "https://www.api.example/v2_1/client/"
                + fUser.getProvince() + "/profile/favor/college";

        Type fRespType = new TypeToken<FavorList<CollegeFavorite>>() {
        }.getType();

        ExtRequest<FavorList<CollegeFavorite>> tRequest = new ExtRequest<FavorList<CollegeFavorite>>(fUrl, true, fRespType,
                new Response.Listener<FavorList<CollegeFavorite>>() {
                    @Override
                    public void onResponse(FavorList<CollegeFavorite> response) {
                        aListener.onResultOk(response.favorites);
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
     * Major counterpart of rqtFavoriteCollegeList, parsing the same wrapper shape with
     * MajorFavorite items.
     */
    public static void rqtFavoriteMajorList(final OnFinishListener<ArrayList<MajorFavorite>> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        final String fUrl = "https://www.api.example/v2_1/client/"
                + fUser.getProvince() + "/profile/favor/major";

        Type fRespType = new TypeToken<FavorList<MajorFavorite>>() {
        }.getType();

        ExtRequest<FavorList<MajorFavorite>> tRequest = new ExtRequest<FavorList<MajorFavorite>>(fUrl, true, fRespType,
                new Response.Listener<FavorList<MajorFavorite>>() {
                    @Override
                    public void onResponse(FavorList<MajorFavorite> response) {
                        aListener.onResultOk(response.favorites);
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
     * News counterpart of rqtFavoriteCollegeList, parsing the same wrapper shape with NewsFavorite
     * items.
     */
    public static void rqtFavoriteNewsList(final OnFinishListener<ArrayList<NewsFavorite>> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        final String fUrl = "https://www.api.example/v2_1/client/"
                + fUser.getProvince() + "/profile/favor/news";

        Type fRespType = new TypeToken<FavorList<NewsFavorite>>() {
        }.getType();

        ExtRequest<FavorList<NewsFavorite>> tRequest = new ExtRequest<FavorList<NewsFavorite>>(fUrl, true, fRespType,
                new Response.Listener<FavorList<NewsFavorite>>() {
                    @Override
                    public void onResponse(FavorList<NewsFavorite> response) {
                        aListener.onResultOk(response.favorites);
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
     * Fetches the flat list of all favorites and stores each one locally, which fills the table
     * the synchronous lookups read. This is the only method here that accepts a null listener;
     * with a null listener the data is only stored.
     */
    public static void rqtSimpleFavorList(final OnFinishListener<ArrayList<Favorite>> aListener) {
        final AccountUser fUser = BaseApplication.getInstance().getAccountUser();
        final String fUrl = "https://www.api.example/v2_1/client/"
                + "{province}/profile/favor/all".replace("{province}", fUser.getProvince());

        Type fRespType = new TypeToken<ArrayList<Favorite>>() {}.getType();

        ExtRequest<ArrayList<Favorite>> tRequest = new ExtRequest<ArrayList<Favorite>>(fUrl, true, fRespType,
                new Response.Listener<ArrayList<Favorite>>() {
                    @Override
                    public void onResponse(ArrayList<Favorite> response) {
                        // cache every favorite locally under the current account
                        for (Favorite favorite : response) {
                            // Without this stamp, the account-filtered queries below would not
                            // find these rows.
                            favorite.setAccountId(fUser.getUserId());
                            favorite.update();
                        }
                        if(aListener != null) {
                            aListener.onResultOk(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(aListener != null) {
                            aListener.onResultError(ErrParser.parse(error).code);
                        }
                    }
                });
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    /**
     * Answers from local storage only. It returns true when at least one row matches the entity
     * id, the type's ordinal as a string, and the current account. Example: a college favorited
     * through favorCollege leaves one row, so the count is 1 and the result is true; once
     * deleteFavorite removes that row, the count is 0 and the result is false.
     */
    public static boolean ifFavorited(String aEntityId, FavorType aType) {
        String fAccountId = BaseApplication.getInstance().getAccountUser().getUserId();
        return SugarRecord.count(Favorite.class, "entity_id = ? and favor_type = ? and account_id = ?",
                new String[]{aEntityId, aType.ordinal() + "", fAccountId}) > 0;
    }

    /**
     * Deletes the local rows with this favorId that belong to the current account and returns the
     * count removed, which is zero when nothing matched. No request is sent.
     */
    public static int deleteFavorite(String aFavorId) {
        String fAccountId = BaseApplication.getInstance().getAccountUser().getUserId();
        return SugarRecord.deleteAll(Favorite.class, "favor_id = ? and account_id = ?", aFavorId, fAccountId);
    }

    /**
     * Returns the favorId of the first local row that matches the entity, type and current
     * account. It returns null when the query gives null or an empty list. This is how a caller
     * gets from an entity to the id that deleteFavorite takes.
     */
    public static String findFavorIdByEntityId(String aEntityId, FavorType aType) {
        String fAccountId = BaseApplication.getInstance().getAccountUser().getUserId();
        List<Favorite> list = SugarRecord.find(Favorite.class, "entity_id = ? and favor_type = ? and account_id = ?",
                aEntityId, aType.ordinal() + "", fAccountId);
        return list != null && !list.isEmpty() ? list.get(0).getFavorId() : null;
    }

    /**
     * Lists every locally stored favorite of one type for the current account. The result holds
     * only what the add methods and rqtSimpleFavorList have stored.
     */
    public static List<Favorite> getAllFavoriteByType(FavorType type) {
        return SugarRecord.find(Favorite.class, "favor_type = ? and account_id = ?",
                type.ordinal() + "", BaseApplication.getInstance().getAccountUser().getUserId());
    }

    /**
     * Response wrapper for the three list requests. The reply is mapped onto this type through the
     * TypeToken given to the request, and the list under favorites is what callers receive.
     */
    class FavorList<T extends Favorite> implements Serializable {
        ArrayList<T> favorites;
    }
}
