/*
 * Static helpers that build Volley requests for the tzy plan endpoints and deliver results to
 * listener callbacks instead of return values. Every call reads the current AccountUser's province
 * from BaseApplication to form the URL, builds a Gson-typed ExtRequest or an ExtStringRequest, and
 * queues it with addVolleyRequest. Create calls POST a JSON body that an overridden getBody builds
 * from the nested parameter classes when Volley sends the request. Those parameter objects are
 * read at send time, so they should not be changed until a callback fires. Failures pass through
 * ErrParser: some listeners get only its numeric code, others the whole parsed error.
 */
package com.pritatra.university.tzy;

import android.util.SparseArray;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.CourseType;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.SubjectType;
import com.pritatra.university.common.entity.abroad.AbroadExam;
import com.pritatra.university.common.entity.abroad.Country;
import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.major.AssessmentMajorCategory;
import com.pritatra.university.common.entity.major.AssessmentMajorInfo;
import com.pritatra.university.common.entity.major.MajorCategory;
import com.pritatra.university.common.entity.plan.AboadPlan;
import com.pritatra.university.common.entity.plan.AssessmentParams;
import com.pritatra.university.common.entity.plan.AssessmentPlans;
import com.pritatra.university.common.entity.plan.Plan;
import com.pritatra.university.common.entity.plan.PlanType;
import com.pritatra.university.common.entity.plan.Wish;
import com.pritatra.university.common.entity.plan.WishPlan;
import com.pritatra.university.common.entity.plan.WishplanParams;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.http.OnFinishListener;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.util.Logger;
import com.pritatra.university.common.volleyext.ExtRequest;
import com.pritatra.university.common.volleyext.ExtStringRequest;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 志愿模拟方案类，包括志愿方案和测试方案
 */

public class PlanHelper {

	/**
	 * Input for createAbroadPlan; country, states and exam must be non-null because getBody calls
	 * getCode or getId on each of them.
	 */
	public static class CreateAbroadPlanParam{
		public String 	mobile;
		public Country country;
		public City states;
		public String majorKey;
		public AbroadExam exam;
		public String examScore;
		public String gpaScore;
	}
	
	public static void createAbroadPlan(final CreateAbroadPlanParam aParam, final com.frozy.autil.iml.OnFinishListener<String> aListener){
		// The user must be non-null; its province becomes a path segment of the URL.
		final AccountUser tUser = BaseApplication.getInstance().getAccountUser();
		String tUrl = "http://www.service.example/v2_1/client/" + tUser.getProvince() + "/tzy/plan/abroad/create";
		ExtStringRequest tRequest = new ExtStringRequest(Method.POST, tUrl, true, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject tJson = new JSONObject(response);
							int tCode = tJson.getInt("code");
							// For example {"code":0,"data":[...]} passes the array's JSON text to
							// onResultOk, while {"code":5} calls onResultError(5).
							if(tCode==0){
								aListener.onResultOk(tJson.getJSONArray("data").toString());
							}else{
								aListener.onResultError(tCode);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Also reached when the reply lacks a code or data key, since getInt
							// and getJSONArray throw JSONException for missing keys.
							aListener.onResultError(ServerError.ABROAD_PLAN_NULL.errorCode);
						}
					}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP failures are reduced to the numeric code that ErrParser
				// extracts.
				aListener.onResultError(ErrParser.parse(error).code);
			}
		}){
			@Override
			public byte[] getBody() throws AuthFailureError {
				// Built lazily on the sending thread, so it reads aParam as it is at send time,
				// not at call time.
				JSONObject tJsonBody = new JSONObject();
				try {
					tJsonBody.put("user_mobile", aParam.mobile);
					tJsonBody.put("country", aParam.country.getCode());
					tJsonBody.put("states_cn", aParam.states.getCode());
					tJsonBody.put("major_key", aParam.majorKey);
					tJsonBody.put("exam_type", aParam.exam.getId());
					tJsonBody.put("exam_score", aParam.examScore);
					tJsonBody.put("gpa_score", aParam.gpaScore);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return tJsonBody.toString().getBytes();
			}
		};
		// Only queued here; the listeners above run later when Volley delivers the response or
		// error.
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * Gson target for the plan list reply; by default Gson maps the JSON keys wishes, assessment
	 * and abroad to these fields.
	 */
	private class WishPlanListResponse implements Serializable{
		ArrayList<WishPlan> wishes;
		ArrayList<AssessmentPlans> assessment;
		ArrayList<AboadPlan> abroad;
	}
	
	/**
	 * 方案请求 
	 * @param aListener
	 * @param aPlanType 方案的类型
	 */
	public static void requestPlanList(final com.frozy.autil.iml.OnFinishListener<ArrayList<Plan>> aListener, final int... aPlanType){
		// The requested types go in the body as planType rather than in the URL.
		AccountUser tUser = BaseApplication.getInstance().getAccountUser();
		String tUrl = "https://www.service.example/v2_1/client/" + tUser.getProvince() + "/profile/plan/list";
		Type fDataType = new TypeToken<WishPlanListResponse>(){}.getType();
		ExtRequest<WishPlanListResponse> tRequest = new ExtRequest<WishPlanListResponse>(tUrl,true,fDataType,
				new Response.Listener<WishPlanListResponse>() {
					@Override
					public void onResponse(WishPlanListResponse response) {
						// Flattens the three typed arrays into one list, ordered wishes, then
						// assessment, then abroad. Each item is tagged with its PlanType so
						// callers can tell the kinds apart. For example, 2 wishes and 1 abroad
						// plan give a list of 3 with the abroad plan last.
						ArrayList<Plan> tList = new ArrayList<Plan>();
						for(WishPlan _plan : response.wishes){
							_plan.setPlanType(PlanType.WISH_PALN);
							tList.add(_plan);
						}
						for(AssessmentPlans _plan : response.assessment){
							_plan.setPlanType(PlanType.ASSESSMENT);
							tList.add(_plan);
						}
						for(AboadPlan _plan : response.abroad){
							_plan.setPlanType(PlanType.ABROAD_PLAN);
							tList.add(_plan);
						}
						aListener.onResultOk(tList);
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						aListener.onResultError(ErrParser.parse(error).code);
					}
		}){
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tBody = new JSONObject();
				JSONArray tPlanTypeArray = new JSONArray();
				// Each vararg becomes one array element, e.g. (listener, 0, 2) sends
				// {"planType":[0,2]}; with no varargs an empty array is sent.
				for(int type : aPlanType){
					tPlanTypeArray.put(type);
				}
				try {
					tBody.put("planType", tPlanTypeArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return tBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}

	public static void requestWishPlanDetail(String aPlanId, final com.frozy.autil.iml.OnFinishListener<WishPlan> aListener){
		AccountUser tUser = BaseApplication.getInstance().getAccountUser();
		String tUrl = "https://www.service.example/v2_1/client/" + tUser.getProvince() + "/profile/plan";
		// The type is sent as the enum ordinal, so reordering PlanType constants changes what the
		// server receives.
		tUrl+="?planType="+PlanType.WISH_PALN.ordinal()+"&planId="+aPlanId;
		Type fDataType = new TypeToken<WishPlan>(){}.getType();
		ExtRequest<WishPlan> tRequest = new ExtRequest<>(tUrl, true, fDataType, new Response.Listener<WishPlan>() {
			@Override
			public void onResponse(WishPlan response) {
				aListener.onResultOk(response);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);
			}
		});
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	public static void requestAssessmentDetail(String aPlanId, final com.frozy.autil.iml.OnFinishListener<AssessmentPlans> aListener){
		AccountUser tUser = BaseApplication.getInstance().getAccountUser();
		String tUrl = "https://www.service.example/v2_1/client/" + tUser.getProvince() + "/profile/plan";
		// Same endpoint and query shape as requestWishPlanDetail; only the ordinal and the Gson
		// target differ.
		tUrl+="?planType="+PlanType.ASSESSMENT.ordinal()+"&planId="+aPlanId;
		Type fDataType = new TypeToken<AssessmentPlans>(){}.getType();
		ExtRequest<AssessmentPlans> tRequest = new ExtRequest<>(tUrl, true, fDataType, new Response.Listener<AssessmentPlans>() {
			@Override
			public void onResponse(AssessmentPlans response) {
				aListener.onResultOk(response);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);
			}
		});
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	public static void requestAboadPlanDetail(final String aPlanId, final com.frozy.autil.iml.OnFinishListener<AboadPlan> aListener){
		AccountUser tUser = BaseApplication.getInstance().getAccountUser();
		// Unlike the other detail calls, the plan type and id are sent in a JSON body, not in the
		// query string.
		String tUrl = "https://www.service.example/v2_1/client/" + tUser.getProvince() + "/profile/plan";
		Type fDataType = new TypeToken<AboadPlan>(){}.getType();
		ExtRequest<AboadPlan> tRequest = new ExtRequest<AboadPlan>(tUrl, true, fDataType, new Response.Listener<AboadPlan>() {
			@Override
			public void onResponse(AboadPlan response) {
				aListener.onResultOk(response);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);
			}
		}){
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tBody = new JSONObject();
				try {
					// Sent as the ordinal too, so it depends on the order of the PlanType
					// constants.
					tBody.put("planType", PlanType.ABROAD_PLAN.ordinal());
					tBody.put("planId", aPlanId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return tBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * 根据planId接口方案参数
	 */
	public static void requestWishplanParams(String aPlanId,final com.frozy.autil.iml.OnFinishListener<WishplanParams> aListener){
		AccountUser tUser = BaseApplication.getInstance().getAccountUser();
		String tUrl = "https://www.service.example/v2_1/client/" + tUser.getProvince() + "/profile/plan/param";
		tUrl+="?planId="+aPlanId;
		// Same param URL as requestAssessmentParams; only the Gson target type differs, so the
		// caller must already know which kind of plan the id belongs to.
		Type fDataType = new TypeToken<WishplanParams>(){}.getType();
		ExtRequest<WishplanParams> tRequest = new ExtRequest<>(tUrl, true, fDataType, new Response.Listener<WishplanParams>() {
			@Override
			public void onResponse(WishplanParams response) {
				aListener.onResultOk(response);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);
			}
		});
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * 测试方案参数
	 * @param aPlanId
	 * @param aListener
	 */
	public static void requestAssessmentParams(String aPlanId,final com.frozy.autil.iml.OnFinishListener<AssessmentParams> aListener){
		AccountUser tUser = BaseApplication.getInstance().getAccountUser();
		String tUrl = "https://www.service.example/v2_1/client/" + tUser.getProvince() + "/profile/plan/param";
		tUrl+="?planId="+aPlanId;
		// Deserializes the same param endpoint into AssessmentParams.
		Type fDataType = new TypeToken<AssessmentParams>(){}.getType();
		ExtRequest<AssessmentParams> tRequest = new ExtRequest<>(tUrl, true, fDataType, new Response.Listener<AssessmentParams>() {
			@Override
			public void onResponse(AssessmentParams response) {
				aListener.onResultOk(response);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error).code);
			}
		});
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * Input for createWishPlan. subjectNameList has no default, so it must be set before the
	 * request is sent. cities and majorCategories start empty and may stay empty.
	 */
	public static class CreateWishPlanParam {
		public Province examArea;// 考试地区
		public int score;// 总分
		public List<String> subjectNameList;// 科目
		public List<City> cities = new ArrayList<>();// 忌报地区
		public List<MajorCategory> majorCategories = new ArrayList<>();// 忌报专业
	}
	
	/**
	 * Posts the wish plan form; the error listener here gets the whole ErrParser result, not only
	 * its code.
	 */
	public static void createWishPlan(final CreateWishPlanParam aParam, final OnFinishListener<WishplanResponse> aListener){
		AccountUser tUser = BaseApplication.getInstance().getAccountUser();
		String tUrl = "http://www.service.example/v2_1/client/" + tUser.getProvince() + "/tzy/plan/upgradeWishes/create";
		Type fDataType = new TypeToken<WishplanResponse>(){}.getType();
		ExtRequest<WishplanResponse> tRequest = new ExtRequest<WishplanResponse>(Method.POST, tUrl, true, fDataType, new Response.Listener<WishplanResponse>() {
			@Override
			public void onResponse(WishplanResponse response) {
				aListener.onResultOk(response);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error));
			}
		}){
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tJsonBody = new JSONObject();
				try {
					// A fixed default code is used when no exam area is chosen. Any code must be
					// numeric text, since it is sent as an Integer.
					String provinceCode = "330000";
					if(aParam.examArea!=null){
						provinceCode = aParam.examArea.getCode();
					}
					tJsonBody.put("province",Integer.valueOf(provinceCode));
					tJsonBody.put("score", aParam.score);
					JSONArray tSubjectArray = new JSONArray();
					// Each subject name is sent as the value SubjectType.getTypeByName gives for
					// it, in list order.
					for(String subjectName : aParam.subjectNameList){
						tSubjectArray.put(SubjectType.getTypeByName(subjectName));
					}
					tJsonBody.put("subjects", tSubjectArray);
					JSONArray tCityArray = new JSONArray();
					for(City city : aParam.cities){
						// City codes are also parsed with Integer.valueOf, so each must be numeric
						// text.
						tCityArray.put(Integer.valueOf(city.getCode()));
					}
					tJsonBody.put("cities", tCityArray);
					JSONArray tMajorArray = new JSONArray();
					for(MajorCategory major : aParam.majorCategories){
						// Excluded majors are sent only by category id.
						tMajorArray.put(major.getCategoryId());
					}
					tJsonBody.put("majors", tMajorArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return tJsonBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * Form state for a wish assessment, filled step by step before createWishAssessment is called.
	 */
	public static class CreateAssessmentParam {
		public Province examArea;// 考试地区
		public int score;// 总分
		public List<String> subjectNameList;// 科目
		public List<AssessmentWishInfo> wishList;// 志愿列表
		public int batch;// 志愿批次
		public CourseType courseType;// 文理科
		public SparseArray<Wish> wishes = new SparseArray<>();// 志愿序号 -> 志愿
		
		/**
		 * Empties wishList in place, so any other holder of the same list sees it empty; a null
		 * list stays null, and wishes is left as it is.
		 */
		public void clear() {
			if (wishList != null) {
				wishList.clear();
			}
		}
	}
	
	/**
	 * Posts an assessment built from the exam area, score, subjects and the chosen college and
	 * major pairs; errors reach the listener as the whole ErrParser result.
	 */
	public static void createWishAssessment(final CreateAssessmentParam aParam, final OnFinishListener<AssessmentResponse> aListener){
		AccountUser tUser = BaseApplication.getInstance().getAccountUser();
		String tUrl = "http://www.service.example/v2_1/client/" + tUser.getProvince() + "/tzy/plan/upgradeAssessment/create";
		Type fDataType = new TypeToken<AssessmentResponse>(){}.getType();
		ExtRequest<AssessmentResponse> tRequest = new ExtRequest<AssessmentResponse>(Method.POST, tUrl, true, fDataType, new Response.Listener<AssessmentResponse>() {
			@Override
			public void onResponse(AssessmentResponse response) {
				aListener.onResultOk(response);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error));
			}
		}){
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tJsonBody = new JSONObject();
				try {
					String provinceCode = "330000";
					if(aParam.examArea!=null){
						provinceCode = aParam.examArea.getCode();
					}
					tJsonBody.put("province",Integer.valueOf(provinceCode));
					tJsonBody.put("score", aParam.score);
					JSONArray tSubjectArray = new JSONArray();
					for(String subject : aParam.subjectNameList){
						tSubjectArray.put(SubjectType.getTypeByName(subject));
					}
					tJsonBody.put("subjects", tSubjectArray);
					JSONArray tWishArray = new JSONArray();
					// Each AssessmentWishInfo becomes one object with college id and name plus
					// major id, name and field, kept in wishList order; college and majorInfo must
					// both be non-null.
					for(AssessmentWishInfo wishInfo : aParam.wishList){
						JSONObject obj = new JSONObject();
						obj.put("collegeId", wishInfo.college.getCollegeId());
						obj.put("collegeName", wishInfo.college.getCollegeName());
						obj.put("majorId", wishInfo.majorInfo.getMajorId());
						obj.put("majorName", wishInfo.majorInfo.getMajorName());
						obj.put("field", wishInfo.majorInfo.getField());
						tWishArray.put(obj);
					}
					tJsonBody.put("wishes", tWishArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return tJsonBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
	
	/**
	 * 方案中的一个专业：院校、地区、层次及历年录取情况
	 */
	public static class Major {
		private String majorName;
		private String collegeName;
		private String city;
		private String field;
		private String level;
		/**
		 * getScoreList returns this list itself, not a copy, so changes made by callers affect
		 * this Major.
		 */
		private List<Score> scoreList;
		public String getMajorName() {
			return majorName;
		}
		public String getCollegeName() {
			return collegeName;
		}
		public String getCity() {
			return city;
		}
		public String getField() {
			return field;
		}
		public String getLevel() {
			return level;
		}
		public List<Score> getScoreList() {
			return scoreList;
		}
	}
	
	/**
	 * 专业一年的录取情况
	 */
	public static class Score {
		/**
		 * Read-only record with no setters in this class; each getter returns its field unchanged.
		 */
		private String courseType;
		private int admittedScore;
		private int admittedRank;
		private String eductionalSystme;
		private int recruitCount;
		public String getCourseType() {
			return courseType;
		}
		public int getAdmittedScore() {
			return admittedScore;
		}
		public int getAdmittedRank() {
			return admittedRank;
		}
		public String getEductionalSystme() {
			return eductionalSystme;
		}
		public int getRecruitCount() {
			return recruitCount;
		}
	}
	
	/**
	 * Pairs a chosen college with one of its majors; createWishAssessment reads both fields when
	 * it builds the request body.
	 */
	public static class AssessmentWishInfo {
		public College college;
		public AssessmentMajorInfo majorInfo;
		
		public AssessmentWishInfo(College college, AssessmentMajorInfo majorInfo) {
			this.college = college;
			this.majorInfo = majorInfo;
		}
	}
	
	/**
	 * Result type of createWishPlan's request; it has AssessmentResponse's fields plus param.
	 */
	public static class WishplanResponse{
		private String planId;
		private int score;
		private long createTime;
		private String param;
		public long getCreateTime() {
			return createTime;
		}
		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
		public String getParam() {
			return param;
		}
		public void setParam(String param) {
			this.param = param;
		}
		public String getPlanId() {
			return planId;
		}
		public void setPlanId(String planId) {
			this.planId = planId;
		}
		public int getScore() {
			return score;
		}
		public void setScore(int score) {
			this.score = score;
		}
	}
	
	/**
	 * Result type of createWishAssessment's request, deserialized via its TypeToken.
	 */
	public static class AssessmentResponse {
		private String planId;
		private int score;
		private long createTime;
		public long getCreateTime() {
			return createTime;
		}
		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
		public String getPlanId() {
			return planId;
		}
		public void setPlanId(String planId) {
			this.planId = planId;
		}
		public int getScore() {
			return score;
		}
		public void setScore(int score) {
			this.score = score;
		}
	}
	
	/**
	 * 根据院校ID和科目列表，获取该院校的专业分类列表
	 * @param collegeId
	 * @param subjectTypeArr
	 * @param aListener
	 */
	public static void getCollegeMajors(String collegeId,final int[] subjectTypeArr,final OnFinishListener<ArrayList<AssessmentMajorCategory>> aListener){
		AccountUser tUser = BaseApplication.getInstance().getAccountUser();
		// The college id becomes a path segment, e.g. id 123 gives .../data/college/123/category.
		String tUrl = "http://www.service.example/v2_1/client/" + tUser.getProvince() + "/data/college/" + collegeId
				+ "/category";
		Type fDataType = new TypeToken<ArrayList<AssessmentMajorCategory>>(){}.getType();
		ExtRequest<ArrayList<AssessmentMajorCategory>> tRequest = new ExtRequest<ArrayList<AssessmentMajorCategory>>(Method.POST, tUrl, true, fDataType, new Response.Listener<ArrayList<AssessmentMajorCategory>>() {
			@Override
			public void onResponse(ArrayList<AssessmentMajorCategory> response) {
				aListener.onResultOk(response);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				aListener.onResultError(ErrParser.parse(error));
			}
		}){
			@Override
			public byte[] getBody() throws AuthFailureError {
				JSONObject tJsonBody = new JSONObject();
				try {
					JSONArray arr = new JSONArray();
					// The subject type numbers are sent as given, e.g. {3,5} becomes
					// {"subjects":[3,5]}; the body is logged before it is returned.
					for(int type : subjectTypeArr){
						arr.put(type);
					}
					tJsonBody.put("subjects", arr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Logger.d("PlanHelper",tJsonBody.toString());
				return tJsonBody.toString().getBytes();
			}
		};
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}
}
