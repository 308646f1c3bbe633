/*
 * Holds static state that screens share: province, subject, score and rank strings, filter lists,
 * ten numbered slots each for chosen school lists, names and ids, saved cases and a PmBean.
 * Callers read and write the fields directly. cleardata resets many of them but not all, leaving
 * for instance the scoolid slots, phone, price and zhifumessage unchanged.
 */
package com.example.taozhiyuan.Url;

import com.example.taozhiyuan.read.ZYlist;
import com.example.taozhiyuan.read.bean.Majorr;
import com.example.taozhiyuan.read.bean.Scool;
import com.example.taozhiyuan.write.bean.PmBean;
import com.example.taozhiyuan.write.bean.SingleProvin;
import com.example.taozhiyuan.write.bean.directly.DirCity;
import com.example.taozhiyuan.write.bean.directly.DirProvince;
import com.example.taozhiyuan.write.bean.mycase.HistoryCase;
import com.example.taozhiyuan.write.bean.myschem.SchoolBean;
import com.example.taozhiyuan.write.bean.studymajor.MajorCateory;
import com.example.taozhiyuan.write.bean.studymajor.smallmajor.MajorList;

import java.util.ArrayList;

public class Datas {
	
	public static ArrayList<Majorr> majorr = new ArrayList<Majorr>();
	
	public static ArrayList<Scool> sclarray = null;
	
	public static int price = 1;
	
	public static int provinid,provinid2,inttype,subtype;
	
	/**
	 * Ten parallel slots numbered 1 to 10; each stays null until assigned, and cleardata sets all
	 * ten back to null.
	 */
	public static ArrayList<ZYlist> chosedscl1 = null; 
	public static ArrayList<ZYlist> chosedscl2 = null;
	public static ArrayList<ZYlist> chosedscl3 = null;
	public static ArrayList<ZYlist> chosedscl4 = null;
	public static ArrayList<ZYlist> chosedscl5 = null;
	public static ArrayList<ZYlist> chosedscl6 = null;
	public static ArrayList<ZYlist> chosedscl7 = null;
	public static ArrayList<ZYlist> chosedscl8 = null;
	public static ArrayList<ZYlist> chosedscl9 = null;
	public static ArrayList<ZYlist> chosedscl10 = null;
	
	// 筛选省份
	public static ArrayList<DirProvince> listProvince = null;
	// 筛选省份城市
	public static ArrayList<DirCity> listProvinceCity = null;
	// 筛选大学专业
	public static ArrayList<MajorCateory> listMajorCateory = null;
	
	public static ArrayList<SingleProvin> sgpArrayList = null;
	
	public static int pc = 0,ass = 0;
	public static ArrayList<MajorList> majorlist= new ArrayList<MajorList>();

	// 学校名字
	public static String scoolname1 ,scoolname2,scoolname3
	, scoolname4,scoolname5,scoolname6,
	scoolname7,scoolname8,scoolname9,scoolname10;

	//学校id取整型
	public static int scoolid1 , scoolid2,scoolid3,scoolid4,scoolid5,
	scoolid6,scoolid7,scoolid8,scoolid9,scoolid10;

	public static int addresstatue;
	
	/**
	 * These strings start empty rather than null while placeid starts null, so readers must test
	 * each one accordingly; cleardata restores the same starting values.
	 */
	public static String place = "";
	public static String placeid = null;
	public static String subject = "";
	public static String score = "";
	public static String rank = "";

	public static String swk = "";
	public static String spc = "";
	public static String sscore = "";
	public static String stop = "";
	public static String spro = "";
	
	
	public static String provin = "";

	public static ArrayList<DirCity> listDircity = null;
	/**
	 * Starts as an empty list, not null, and cleardata replaces it with a new list, so code still
	 * holding the old reference keeps the old contents.
	 */
	public static ArrayList<DirCity> csdDircity = new ArrayList<DirCity>();//测算得的viparray
	public static String phone = null;
	
	//	ALIPAY ANDEXTRA
	public static PmBean zhifumessage;
	
	//	case...
	public static ArrayList<HistoryCase> listcase = new ArrayList<HistoryCase>();
	
	//	register...
	public static String URL_REGISTER_PHONE ;
	public static String URL_REGISTER_PASS ;
	/**
	 * Starts at 0 and is not reset by cleardata.
	 */
	public static int REGISTER_COUNT = 0;
	
	
	
	
// send schem case data
	public static  ArrayList<SchoolBean> MySchemCase_Item_di;
	public static ArrayList<SchoolBean> MySchemCase_Item_chong;
	public static ArrayList<SchoolBean> MySchemCase_Item_bao;
	public static  ArrayList<SchoolBean> MySchemCase_Item_ping;
	/**
	 * Null until set; cleardata nulls it together with the four MySchemCase_Item lists.
	 */
	public static HistoryCase MySchemCase = null;
	
	
	/**
	 * Resets per-session state on the shared static fields; the lists it resets that start
	 * non-null get fresh empty lists, and the rest go back to null or empty strings.
	 */
	public static void cleardata() {
		MySchemCase_Item_bao = null;
		MySchemCase_Item_ping = null;
		MySchemCase_Item_chong = null;
		MySchemCase_Item_di = null;
		MySchemCase = null;
		csdDircity = new ArrayList<DirCity>();
		listcase = new ArrayList<HistoryCase>();
		Datas.swk = "";
		Datas.spc = "";
		Datas.sscore = "";
		Datas.stop = "";
		Datas.spro = "";
		Datas.provin = "";
		Datas.place = "";
		Datas.placeid = null;
		Datas.subject = "";
		Datas.score = "";
		Datas.rank = "";
		Datas.listProvince = null;
		Datas.listProvinceCity = null;
		Datas.listMajorCateory = null;

		Datas.chosedscl1 = null;
		Datas.chosedscl2 = null;
		Datas.chosedscl3 = null;
		Datas.chosedscl4 = null;
		Datas.chosedscl5 = null;
		Datas.chosedscl6 = null;
		Datas.chosedscl7 = null;
		Datas.chosedscl8 = null;
		Datas.chosedscl9 = null;
		Datas.chosedscl10 = null;

		Datas.sgpArrayList = null;
		Datas.majorlist = new ArrayList<MajorList>();

		// Names are reset here, but the matching scoolid slots keep their values.
		Datas.scoolname1 = null;
		Datas.scoolname2 = null;
		Datas.scoolname3 = null;
		Datas.scoolname4 = null;
		Datas.scoolname5 = null;
		Datas.scoolname6 = null;
		Datas.scoolname7 = null;
		Datas.scoolname8 = null;
		Datas.scoolname9 = null;
		Datas.scoolname10 = null;
	}






	
}
