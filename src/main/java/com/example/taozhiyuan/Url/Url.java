package com.example.taozhiyuan.Url;

/**
 * 服务器接口地址: {@code https://<host>//opt.do?ctrl_business=<name>}, the form of the two literal
 * addresses in InputCityActivity and CardActivity. Each call is a form POST made by
 * HttpNetRequest with input_* fields.
 */
public class Url {

	private static final String BASE = "https://www.app-server.example//opt.do?ctrl_business=";

	// 登录
	public static final String URL_LOGIN = BASE + "login";
	// 注册: 获取短信验证码
	public static final String URL_REGISTER_GETCHECKCODE = BASE + "getCheckCode";
	// 注册
	public static final String URL_REGISTER = BASE + "register";
	// 找回密码
	public static final String URL_FINDPASS = BASE + "findPassword";
	// 高考所在省份
	public static final String URL_SINGLE_PRO = BASE + "provinceForApp";
	// 院校所在地区
	public static final String URL_AREA = BASE + "areaForApp";
	// 地区的院校列表
	public static final String URL_SCHOOLLIST = BASE + "schoolListForApp";
	// 院校的专业列表
	public static final String URL_SchoolZhuanYE = BASE + "schoolMajorForApp";
	// 院校的专业类别
	public static final String URL_DZY = BASE + "majorCategoryForSchool";
	// 院校一个类别的专业
	public static final String URL_XZY = BASE + "majorForCategory";
	// 提交志愿评估(生成订单)
	public static final String URL_zhifu = BASE + "evaluateScheme";
	// 志愿评估结果
	public static final String URL_MYCASEpg = BASE + "evaluateResult";
	// 省份和城市(方案定制)
	public static final String URL_Province = BASE + "provinceCity";
	// 专业大类
	public static final String URL_MAJ_CATE = BASE + "majorCategory";
	// 一个大类的专业
	public static final String URL_MAJ = BASE + "majorForApp";
	// 提交方案定制(生成订单)
	public static final String URL_PROJECT_DZ = BASE + "customizeScheme";
	// 历史方案
	public static final String URL_HISTORYCASE_MYCASE = BASE + "historyScheme";
	// 方案定制结果
	public static final String URL_MYCASE = BASE + "customizeResult";
	// 地区的支付设置
	public static final String URL_zhifumessage = BASE + "payMessage";
	// 支付码(卡)支付
	public static final String URL_checkPayCardNo = BASE + "checkPayCardNo";

}
