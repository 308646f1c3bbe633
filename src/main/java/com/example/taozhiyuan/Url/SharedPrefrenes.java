package com.example.taozhiyuan.Url;

/**
 * 
 * @ClassName: SharedPrefrenes
 * @Description: SharedPreferences 常量
 */
public class SharedPrefrenes {



	/**
	 * 个人信息SharedPreferences名
	 */
	public static final String PREFRENCES_PERSON_MESSAGE = "study_area";
	
}
