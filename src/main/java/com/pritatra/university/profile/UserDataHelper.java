/*
 * Sends the signed-in user's profile reads and edits to the server as Volley POST requests, and
 * writes accepted changes back into the cached account. Each method puts the current account's
 * province in the URL path, sends a JSON body from an overridden getBody, and queues the request
 * through BaseApplication. Results reach the caller only through the OnFinishListener it passes
 * in. On success most handlers copy the server's echoed value into the AccountUser held by
 * BaseApplication, call update(), then call onResultOk. Failures call onResultError with a code
 * from ErrParser or ServerError.UNKNOW. Changing the avatar takes two requests: an upload, then
 * modifyAvatar with the returned path.
 */
package com.pritatra.university.profile;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.NoticeInfo;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.common.volleyext.ExtRequest;
import com.pritatra.university.common.volleyext.ExtStringRequest;
import com.pritatra.university.common.volleyext.FileUploadRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every method is static and shares state only through BaseApplication.
 */
public class UserDataHelper {
	
	/**
	 * Fetches the full profile into an AccountUser. The reply replaces the cached account through
	 * refreshAccount before the listener runs, so code reading BaseApplication inside the callback
	 * already sees the new data.
	 */
	public static void getAccountInfo(final OnFinishListener<AccountUser> aListener)
	{	
		// A signed-in account is required in every method: its province is read for the URL, and a
		// null account throws here before anything is queued.
		AccountUser	fUser = BaseApplication.getInstance().getAccountUser();		
		String	tUrl = "https://www.university-api.example/v2_1/client/" + fUser.getProvince() + "/profile/info";
		ExtRequest<AccountUser>	tRequest = new ExtRequest<AccountUser>(Method.POST, tUrl, true, AccountUser.class,
										new Listener<AccountUser>() {

											@Override
											public void onResponse(
													AccountUser response) {													
												BaseApplication.getInstance().refreshAccount(response);
												aListener.onResultOk(response);
											}
										}, new ErrorListener() {

											@Override
											public void onErrorResponse(VolleyError error) {
												// ErrParser turns the Volley error into the app
												// error code handed to the listener.
												aListener.onResultError(ErrParser.parse(error).code);
											}
										});
		
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * Uploads the file at aImagePath under the name "avatar". On success the returned path is made
	 * absolute and saved through modifyAvatar, whose result is the one the caller finally
	 * receives.
	 */
	public static void updateAvatar(Context	aContext, String aImagePath, final OnFinishListener<String>	aListener)
	{
		AccountUser	fUser = BaseApplication.getInstance().getAccountUser();		
		String		fUrl = "https://www.university-api.example/v2_1/client/" + fUser.getProvince() + "/attach/uploadAttach";
		
		FileUploadRequest	tRequest = new FileUploadRequest(fUrl, true, "avatar", aImagePath, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {					
					Logger.d("uploadAttach", response);
					JSONObject	tObj = new JSONObject(response);
					// The reply holds a relative path that is appended to the host, so a path
					// "/a/b.jpg" becomes the host followed by "/a/b.jpg". Catching Exception makes
					// a non-JSON body and a missing "avatar" key both end as UNKNOW.
					String	avatarUrl = "http://www.university-api.example" + tObj.getString("avatar");
					modifyAvatar(avatarUrl, aListener);
				} catch (Exception e) {					
					e.printStackTrace();
					aListener.onResultError(ServerError.UNKNOW.errorCode);
				}											
									
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Upload failures of every kind are reported as UNKNOW, without going through
				// ErrParser.
				aListener.onResultError(ServerError.UNKNOW.errorCode);							
			}
		});
		
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * Records avatarUrl as the profile picture. The cached account takes the "userAvatar" value
	 * the server echoes, which is also what the listener receives, not avatarUrl as passed.
	 */
	public static void modifyAvatar(final String	avatarUrl, final OnFinishListener<String>	aListener)
	{
		AccountUser	fUser = BaseApplication.getInstance().getAccountUser();		
		String		fUrl = "https://www.university-api.example/v2_1/client/" + fUser.getProvince() + "/profile/avatar";
		
		ExtStringRequest	tRequest = new ExtStringRequest(Method.POST, fUrl, true, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject	tObj = new JSONObject(response);
					BaseApplication.getInstance().getAccountUser().setUserAvatar(tObj.getString("userAvatar"));
					// Setter, then update(), then the listener: callers are told only after the
					// cached account has both changed and had update() called.
					BaseApplication.getInstance().getAccountUser().update();
					aListener.onResultOk(tObj.getString("userAvatar"));
				} catch (JSONException e) {
					e.printStackTrace();
					aListener.onResultError(ServerError.UNKNOW.errorCode);
				}						
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);					
			}
		}){

			@Override
			public byte[] getBody() throws AuthFailureError {
				// The body is {"avatar": avatarUrl}. A null avatarUrl makes JSONObject.put drop
				// the key, so {} is sent.
				JSONObject	tBodyJson = new JSONObject();
				try {
					tBodyJson.put("avatar", avatarUrl);
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
				return tBodyJson.toString().getBytes();
			}
			
		};
		
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * Same pattern as modifyAvatar, with body {"userName": aName}. The cached name and the
	 * listener result both come from the server's "userName" echo.
	 */
	public static void	modifyName(final String aName, final OnFinishListener<String>	aListener)
	{
		AccountUser	fUser = BaseApplication.getInstance().getAccountUser();		
		String		fUrl = "https://www.university-api.example/v2_1/client/" + fUser.getProvince() + "/profile/name";
		
		ExtStringRequest	tRequest = new ExtStringRequest(Method.POST, fUrl, true, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject	tObj = new JSONObject(response);
					BaseApplication.getInstance().getAccountUser().setUserName(tObj.getString("userName"));
					BaseApplication.getInstance().getAccountUser().update();
					aListener.onResultOk(tObj.getString("userName"));
				} catch (JSONException e) {
					e.printStackTrace();
					aListener.onResultError(ServerError.UNKNOW.errorCode);
				}						
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);					
			}
		}){

			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject	tBodyJson = new JSONObject();
				try {
					tBodyJson.put("userName", aName);
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
				return tBodyJson.toString().getBytes();
			}
			
		};
		
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * Posts the new province id and passes the reply's "province" to the listener. The cached
	 * account is not changed here, so later URLs built by this class keep the current province.
	 */
	public static void	modifyArea(final int aProvinceId, final OnFinishListener<Integer>	aListener)
	{
		AccountUser	fUser = BaseApplication.getInstance().getAccountUser();		
		String		fUrl = "https://www.university-api.example/v2_1/client/" + fUser.getProvince() + "/profile/area";
		
		ExtStringRequest	tRequest = new ExtStringRequest(Method.POST, fUrl, true, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject	tObj = new JSONObject(response);
					aListener.onResultOk(tObj.getInt("province"));
				} catch (JSONException e) {
					e.printStackTrace();
					aListener.onResultError(ServerError.UNKNOW.errorCode);
				}						
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);					
			}
		}){

			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject	tBodyJson = new JSONObject();
				try {
					tBodyJson.put("province", aProvinceId);
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
				return tBodyJson.toString().getBytes();
			}
			
		};
		
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * Body {"sex": aSex}. The cached value and the listener result are both the server's echoed
	 * "sex".
	 */
	public static void	modifySex(final int aSex, final OnFinishListener<Integer>	aListener)
	{
		AccountUser	fUser = BaseApplication.getInstance().getAccountUser();		
		String		fUrl = "https://www.university-api.example/v2_1/client/" + fUser.getProvince() + "/profile/sex";
		
		ExtStringRequest	tRequest = new ExtStringRequest(Method.POST, fUrl, true, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject	tObj = new JSONObject(response);
					BaseApplication.getInstance().getAccountUser().setSex(tObj.getInt("sex"));
					BaseApplication.getInstance().getAccountUser().update();
					aListener.onResultOk(tObj.getInt("sex"));
				} catch (JSONException e) {
					e.printStackTrace();
					aListener.onResultError(ServerError.UNKNOW.errorCode);
				}						
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);					
			}
		}){

			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject	tBodyJson = new JSONObject();
				try {
					tBodyJson.put("sex", aSex);
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
				return tBodyJson.toString().getBytes();
			}
			
		};
		
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * Sends only the school id. The reply carries "schoolId" and "schoolName"; both are stored on
	 * the cached account, and only the id goes to the listener.
	 */
	public static void	modifyHighSchool(final int aSchoolId, final OnFinishListener<Integer>	aListener)
	{
		AccountUser	fUser = BaseApplication.getInstance().getAccountUser();		
		String		fUrl = "https://www.university-api.example/v2_1/client/" + fUser.getProvince() + "/profile/school";
		
		ExtStringRequest	tRequest = new ExtStringRequest(Method.POST, fUrl, true, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject	tObj = new JSONObject(response);
					int schoolId = tObj.getInt("schoolId");
					String schoolName = tObj.getString("schoolName");
					BaseApplication.getInstance().getAccountUser().setSchoolId(schoolId);
					BaseApplication.getInstance().getAccountUser().setHighSchoolName(schoolName);
					BaseApplication.getInstance().getAccountUser().update();
					aListener.onResultOk(schoolId);
				} catch (JSONException e) {
					e.printStackTrace();
					aListener.onResultError(ServerError.UNKNOW.errorCode);
				}						
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);					
			}
		}){

			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject	tBodyJson = new JSONObject();
				try {
					tBodyJson.put("schoolId", aSchoolId);
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
				return tBodyJson.toString().getBytes();
			}
			
		};
		
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * Body {"year": aYear}. The server's echoed "year" is cached and passed on.
	 */
	public static void	modifyYearOfHighSchool(final int aYear, final OnFinishListener<Integer> aListener)
	{
		AccountUser	fUser = BaseApplication.getInstance().getAccountUser();		
		String		fUrl = "https://www.university-api.example/v2_1/client/" + fUser.getProvince() + "/profile/school/year";
		
		ExtStringRequest	tRequest = new ExtStringRequest(Method.POST, fUrl, true, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject	tObj = new JSONObject(response);
					BaseApplication.getInstance().getAccountUser().setYearOfHighSchool(tObj.getInt("year"));
					BaseApplication.getInstance().getAccountUser().update();
					aListener.onResultOk(tObj.getInt("year"));
				} catch (JSONException e) {
					e.printStackTrace();
					aListener.onResultError(ServerError.UNKNOW.errorCode);
				}						
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);					
			}
		}){

			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject	tBodyJson = new JSONObject();
				try {
					tBodyJson.put("year", aYear);
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
				return tBodyJson.toString().getBytes();
			}
			
		};
		
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * Sends the whole profile in one request. The reply body is never read: on success the cached
	 * account takes the values passed in here. highSchoolName is only cached, not sent.
	 * highSchoolCode is sent as a string and parsed to int for the cache, so a non-numeric code
	 * throws NumberFormatException inside the response handler.
	 */
	public static void completePersonInfo(final String name, 
			final int gender, 
			final int yearOfHighSchool,
			final String highSchoolName,
			final String highSchoolCode, final OnFinishListener<Integer> aListener){
		AccountUser	fUser = BaseApplication.getInstance().getAccountUser();		
		String		fUrl = "https://www.university-api.example/v2_1/client/" + fUser.getProvince() + "/profile/editInfo";
		ExtStringRequest	tRequest = new ExtStringRequest(Method.POST, fUrl, true, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				AccountUser	user = BaseApplication.getInstance().getAccountUser();
				user.setSex(gender);
				user.setUserName(name);
				user.setYearOfHighSchool(yearOfHighSchool);
				user.setHighSchoolName(highSchoolName);
				user.setSchoolId(Integer.parseInt(highSchoolCode));
				user.update();
				// Passes a fixed 0 to signal success; the Integer result carries no data here.
				aListener.onResultOk(0);			
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);					
			}
		}){

			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject	tBodyJson = new JSONObject();
				try {
					tBodyJson.put("name", name);
					tBodyJson.put("gender", gender);
					tBodyJson.put("highSchoolYear", yearOfHighSchool);
					tBodyJson.put("highSchoolId", highSchoolCode);
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
				return tBodyJson.toString().getBytes();
			}
			
		};
		
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	public static void	getSysMessages(final OnFinishListener<ArrayList<NoticeInfo>> aListener)
	{
		AccountUser	fUser = BaseApplication.getInstance().getAccountUser();		
		String		fUrl = "https://www.university-api.example/v2_1/client/" + fUser.getProvince() + "/profile/notifyList";
		
		// TypeToken keeps the generic ArrayList<NoticeInfo> type at runtime, which a plain class
		// literal cannot express, so ExtRequest can build the list.
		Type	fDataType = new TypeToken<ArrayList<NoticeInfo>>() {
		}.getType();		
		
		ExtRequest<ArrayList<NoticeInfo>>	tRequest = new ExtRequest<ArrayList<NoticeInfo>>(Method.POST, fUrl, true, fDataType, new Listener<ArrayList<NoticeInfo>>() {

			@Override
			public void onResponse(
					ArrayList<NoticeInfo> response) {
				aListener.onResultOk(response);								
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);					
			}
		}){
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject	tJsonBody = new JSONObject();
				try {
					// Always asks for the first page with up to 50 notices; this method never
					// requests later pages.
					tJsonBody.put("pageNo", 1);
					tJsonBody.put("pageSize", 50);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return tJsonBody.toString().getBytes();
			}			
		};
		
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
}
