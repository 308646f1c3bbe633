/*
 * Sends three kinds of college data requests: college detail, college thresholds and major
 * thresholds. Each builds a URL whose path is scoped by the province of the current account user
 * and queues an ExtRequest through BaseApplication. The response is parsed into the requested
 * type, and the caller gets either onResultOk with that object or onResultError with a code taken
 * from ErrParser. getAccountUser must return a user, because its province is read with no null
 * check.
 */
package com.pritatra.university.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.CourseType;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.college.CollegeThreshold;
import com.pritatra.university.common.entity.college.MajorThreshold;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CollegeDataHelper {
	
	public static void rqtCollegeDetail(String aCollegeId,
			final OnFinishListener<College> aListener) {
		AccountUser fUser = BaseApplication.getInstance().getAccountUser();
		
		String fUrl = "http://www.university-app.example/v2_1/client/"+fUser.getProvince()+"/data/college/"+aCollegeId;
		
		
		// The anonymous TypeToken subclass keeps the generic type, so the response JSON can be
		// parsed into that exact type.
		Type fRespType = new TypeToken<College>() {
		}.getType();
		
		ExtRequest<College> tRequest = new ExtRequest<College>(fUrl, true, fRespType, new Response.Listener<College>() {
			@Override
			public void onResponse(College response) {
				aListener.onResultOk(response);
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);
			}
		});
		
		// The request is only queued here, and the listener is called back later through the
		// Volley listeners.
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	
	

	
	
	/**
	 * The user's province goes into the path, while aProvince is a separate query filter that may
	 * differ from it.
	 */
	public static void rqtCollegeThreshold(String aCollegeId,int aProvince,CourseType aCourseType,int aBatch,
			final OnFinishListener<CollegeThreshold> aListener) {
		
		
		AccountUser fUser = BaseApplication.getInstance().getAccountUser();
		
		
		Type fRespType = new TypeToken<CollegeThreshold>() {
		}.getType();
		
		StringBuilder tUrl = new StringBuilder("http://www.university-app.example/v2_1/client/").append(fUser.getProvince()).append("/data/college");
		
		tUrl.append("/").append(aCollegeId).append("/thresholds");
		
		// province is always sent, courseType is sent as the enum ordinal, and batch is left out
		// when it is 0; for example aProvince 11, a null course type and batch 2 give
		// "?province=11&batch=2".
		tUrl.append("?province=").append(aProvince);
		if (aCourseType != null) {
			tUrl.append("&courseType=").append(aCourseType.ordinal());
		}
		if (aBatch != 0) {
			tUrl.append("&batch=").append(aBatch);
		}
		
		ExtRequest<CollegeThreshold> tRequest = new ExtRequest<CollegeThreshold>(tUrl.toString(), true, fRespType,
				new Response.Listener<CollegeThreshold>() {
					
					@Override
					public void onResponse(CollegeThreshold response) {
						aListener.onResultOk(response);
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						aListener.onResultError(ErrParser.parse(volleyError).code);
					}
				});
		
		BaseApplication.getInstance().addVolleyRequest(tRequest);
		
		
	}
	
	
	/**
	 * Unlike the college thresholds, the filters go in a POST JSON body, and only the major id is
	 * part of the path.
	 */
	public static void rqtMajorThreshold(String aCollegeId,final int aProvince,String aMajorId,final String aMajorName,final CourseType aCourseType,final int aBatch,
			final OnFinishListener<MajorThreshold> aListener) {
		AccountUser fUser = BaseApplication.getInstance().getAccountUser();
		
		
		Type fRespType = new TypeToken<MajorThreshold>() {
		}.getType();
		StringBuilder tUrl = new StringBuilder("http://www.university-app.example/v2_1/client/");
		tUrl.append(fUser.getProvince()).append("/data/college/").append(aCollegeId).append("/major/")
			.append(aMajorId).append("/thresholds");
		
		
		// filters are sent as a JSON body of a POST request
		ExtRequest<MajorThreshold> tRequest = new ExtRequest<MajorThreshold>(Request.Method.POST, tUrl.toString(), true, fRespType,
			new Response.Listener<MajorThreshold>() {
				
				@Override
				public void onResponse(MajorThreshold response) {
					aListener.onResultOk(response);
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					aListener.onResultError(ErrParser.parse(volleyError).code);
				}
			})
			{
				@Override
				public byte[] getBody() throws AuthFailureError {
					JSONObject tObj = new JSONObject();
					try {
						tObj.put("province",aProvince);
						if(aCourseType != null)
							tObj.put("courseType",aCourseType.ordinal());
						if(aBatch != 0)
							tObj.put("batch",aBatch);//批次
						if(aMajorName != null)
							tObj.put("majorName",aMajorName);//专业
					} catch (JSONException e) {
						// On a JSONException the fields already added are still sent.
						e.printStackTrace();
					}
					// The string is encoded with the platform default charset, which is UTF-8 on
					// Android.
					return tObj.toString().getBytes();
				}
			};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
		}
	
}
