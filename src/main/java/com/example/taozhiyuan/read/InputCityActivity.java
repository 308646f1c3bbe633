/*
 * Lets the user fill one of ten school-and-major slots, picked by the integer extra "ITtype" (1 to
 * 10), whose values live in static fields of Datas that other screens share. The school list comes
 * from getdata when Datas.sclarray is null, and is cached there afterwards. Typing filters it
 * through MyTextWatcher, which also writes the id of a matching school into the slot at once and
 * sets ischeck. tv_next1 saves the school alone; tv_next either confirms a school (label 确定) or,
 * on the majors screens, merges picks and saves them (label 保存). When the slot already holds a
 * school, setdata reopens the majors screen, getdzy loads its categories, a category tap runs
 * getxzy, and ticks are capped at six through zycount; cancel or back calls restoreSlot first.
 */
package com.example.taozhiyuan.read;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.ab.util.ShowUtil;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.read.adpter.Cityadapter;
import com.example.taozhiyuan.read.adpter.XzyAdapter;
import com.example.taozhiyuan.read.adpter.ZYAdapter;
import com.example.taozhiyuan.read.bean.DZYbean;
import com.example.taozhiyuan.read.bean.ReadBean;
import com.example.taozhiyuan.read.bean.Scool;
import com.prilerex.gkzy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共更多学校界面（志愿界面）
 */

public class InputCityActivity extends BaseActivity {

    private EditText et_input;// 查询学校
    private ListView mylistview, listview, lv_mylistviewyxz, lv_mylistviewwxz;// 学校列表
    private TextView tv_qx, tv_next, tv_xzy, tv_wxz, tv_yxz, tv_next1;// 取消按钮,下一步,限制选择专业数,未选专业.已选专业
    private ArrayList<Scool> arrayList, arrayList2;// 学校列表集合,一个模糊查询后的集合
    private Cityadapter<Scool> cityadapter;// 显示学校列表
    /**
     * Slot number from the "ITtype" extra; it picks which numbered Datas fields are read and
     * written, and 0 or any value above 10 matches no case, so nothing is restored or saved for
     * it.
     */
    private int intenttype = 0;
    /**
     * Set true by MyTextWatcher when the typed text ends with a known school name, and false on a
     * miss; both confirm handlers do nothing while it is false.
     */
    private boolean ischeck=false;
    ///// 选专业///////
    private ImageView iv_ischeck;
    /**
     * Panel shown after a category tap, while the majors of that category are listed; its
     * visibility, together with rl_list's, tells the tv_next handler which step is open.
     */
    private RelativeLayout ll_list;
    /**
     * The tv_next save branch stores the slot only while this is visible.
     */
    private ScrollView rl_list;// 未选专业列表
    private ZYAdapter<ZYlist> zyAdapter;
    /**
     * One instance serves both listview (majors of a category, via getxzy) and lv_mylistviewyxz
     * (chosen majors); each setAdapter followed by clearData and setData moves it to the list it
     * was last attached to.
     */
    private XzyAdapter<ZYlist> xzyAdapter;
    /**
     * arYlists holds the school's categories from getdzy, arYlists2 the picked majors a save
     * stores, arYlists3 the slot's saved picks read in initView, and arYlistss the majors of the
     * last tapped category from getxzy.
     */
    private ArrayList<ZYlist> arYlists, arYlists2, arYlists3, arYlistss;
    private ZYlist ylist;
    /**
     * Kept as 6 minus the number of ticked majors; it starts at 6 and setdata and the merge step
     * in tv_next recompute it from a count.
     */
    private int zycount = 6;// 限制选择专业个数
    /**
     * sclid and sclname hold the slot's school id and name as they were when the screen opened;
     * restoreSlot writes them back, and the major requests use sclid.
     */
    private int sclid = 0;
    private String sclname;
    /**
     * Container of the chosen-majors list; hidden until setdata or a merge shows it.
     */
    private LinearLayout ll_lvyxz;

    @Override
    protected void initView() {
        // Created first so the count and merge loops over arYlists2 have a list even when the slot
        // has no saved picks.
        arYlists2 = new ArrayList<ZYlist>();
        TaozhiyuanApp.getInstance().addActivity(this);
        tv_next1 = (TextView) findViewById(R.id.tv_next1);
        // Without the extra the slot is 0, which falls to the default case below.
        intenttype = getIntent().getIntExtra("ITtype", 0);
        tv_wxz = (TextView) findViewById(R.id.tv_wxz);
        et_input = (EditText) findViewById(R.id.et_input);
        mylistview = (ListView) findViewById(R.id.mylistview);
        ll_lvyxz = (LinearLayout) findViewById(R.id.ll_lvyxz);
        tv_yxz = (TextView) findViewById(R.id.tv_yxz);
        tv_xzy = (TextView) findViewById(R.id.tv_xzy);
        lv_mylistviewyxz = (ListView) findViewById(R.id.lv_mylistviewyxz);
        lv_mylistviewwxz = (ListView) findViewById(R.id.lv_mylistviewwxz);
        xzyAdapter = new XzyAdapter<ZYlist>(this);
        cityadapter = new Cityadapter<Scool>(this);
        // The suggestion list is bound from the start; its rows appear once cityadapter.setData is
        // called here or by getdata and MyTextWatcher.
        mylistview.setAdapter(cityadapter);
        rl_list = (ScrollView) findViewById(R.id.rl_list);
        arYlists = new ArrayList<ZYlist>();
        zyAdapter = new ZYAdapter<ZYlist>(this);
        // The prefix "请勾选专业（还可添加" is 10 characters and the suffix "个专业）" is 4, so with a one-digit
        // count such as 6 the text is 15 characters and index 10 is the digit; the two spans below
        // color the whole text and then that digit.
        SpannableString sp = new SpannableString("请勾选专业（还可添加" + zycount
                + "个专业）");
        sp.setSpan(
                new ForegroundColorSpan(Color.rgb(118, 95, 69)),
                0, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(
                new ForegroundColorSpan(Color.rgb(0, 40, 100)),
                10, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The category label and the major label start with the same remaining count.
        tv_xzy.setText(sp);
        tv_wxz.setText(sp);
        tv_qx = (TextView) findViewById(R.id.tv_qx);
        iv_ischeck = (ImageView) findViewById(R.id.iv_ischeck);
        tv_next = (TextView) findViewById(R.id.tv_next);
        listview = (ListView) findViewById(R.id.listview);
        ll_list = (RelativeLayout) findViewById(R.id.ll_list);
        arrayList = new ArrayList<Scool>();
        arrayList2 = new ArrayList<Scool>();
        // The school list is cached statically, so only an opening that finds Datas.sclarray null
        // goes to the network; otherwise arrayList refers to the cached list itself.
        if (Datas.sclarray == null) {
            getdata();
        } else {
            arrayList = Datas.sclarray;
            cityadapter.setData(arrayList);
        }
        // Copies the chosen slot's saved picks, school id and name into fields and lets setdata
        // rebuild the screen from them; with no matching case arYlists3 stays null, sclid 0 and
        // sclname null, and setdata is not called.
        switch (intenttype) {
            case 1:
                arYlists3 = Datas.chosedscl1;
                sclid = Datas.scoolid1;
                sclname = Datas.scoolname1;
                setdata();
                break;
            case 2:
                arYlists3 = Datas.chosedscl2;
                sclid = Datas.scoolid2;
                sclname = Datas.scoolname2;
                setdata();
                break;
            case 3:
                sclid = Datas.scoolid3;
                sclname = Datas.scoolname3;
                arYlists3 = Datas.chosedscl3;
                setdata();
                break;
            case 4:
                sclid = Datas.scoolid4;
                sclname = Datas.scoolname4;
                arYlists3 = Datas.chosedscl4;
                setdata();
                break;
            case 5:
                sclid = Datas.scoolid5;
                sclname = Datas.scoolname5;
                arYlists3 = Datas.chosedscl5;
                setdata();
                break;
            case 6:
                sclid = Datas.scoolid6;
                sclname = Datas.scoolname6;
                arYlists3 = Datas.chosedscl6;
                setdata();
                break;
            case 7:
                sclid = Datas.scoolid7;
                sclname = Datas.scoolname7;
                arYlists3 = Datas.chosedscl7;
                setdata();
                break;
            case 8:
                sclid = Datas.scoolid8;
                sclname = Datas.scoolname8;
                arYlists3 = Datas.chosedscl8;
                setdata();
                break;
            case 9:
                sclid = Datas.scoolid9;
                sclname = Datas.scoolname9;
                arYlists3 = Datas.chosedscl9;
                setdata();
                break;
            case 10:
                sclid = Datas.scoolid10;
                sclname = Datas.scoolname10;
                arYlists3 = Datas.chosedscl10;
                setdata();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the screen for a slot opened with earlier data. A non-empty saved list opens the
     * majors screen with the chosen list and the remaining count; a null list with a non-blank
     * name opens the same screen without chosen majors; a non-null but empty list changes nothing.
     * Both working branches then request the school's categories through getdzy.
     */
    private void setdata() {
        if (arYlists3 != null) {
            if (arYlists3.size() > 0) {
                for (int i = 0; i < arYlists3.size(); i++) {
                    // Marks every category whose id equals the categoryid of any saved major.
                    for (int j = 0; j < arYlists.size(); j++) {
                        if (arYlists.get(j).getCategoryid() == arYlists3.get(i)
                                .getCategoryid()) {
                            arYlists.get(j).setIss(true);
                        }
                    }
                }
                // Only ticked entries count, because a save keeps unticked ones too: 4 saved
                // entries with 3 ticked give c = 3 and zycount = 3.
                int c = 0;
                for (int i = 0; i < arYlists3.size(); i++) {
                    if (arYlists3.get(i).getIss()) {
                        c++;
                    }
                }
                zycount = 6 - c;
                SpannableString sp = new SpannableString("请勾选专业（还可添加" + zycount
                        + "个专业）");
                sp.setSpan(
                        new ForegroundColorSpan(Color.rgb(118, 95, 69)),
                        0, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp.setSpan(
                        new ForegroundColorSpan(Color.rgb(0, 40, 100)),
                        10, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_xzy.setText(sp);
                tv_wxz.setText(sp);
                // Swaps the school suggestion list for the majors screen and shows the save button
                // with dark text.
                tv_next.setVisibility(View.VISIBLE);
                tv_next.setTextColor(Color.rgb(0, 0, 0));
                tv_yxz.setVisibility(View.VISIBLE);
                ll_lvyxz.setVisibility(View.VISIBLE);
                rl_list.setVisibility(View.VISIBLE);
                mylistview.setVisibility(View.GONE);
                zyAdapter.clearData();
                xzyAdapter.clearData();
                // arYlists2 becomes the same list object as the slot's Datas.chosedscl entry, so
                // ticks toggled in the chosen list act on that stored list directly.
                arYlists2 = arYlists3;
                lv_mylistviewwxz.setAdapter(zyAdapter);
                lv_mylistviewyxz.setAdapter(xzyAdapter);
                zyAdapter.setData(arYlists);
                xzyAdapter.setData(arYlists2);
                // Each list is given the height of all its rows.
                setListViewHeight(lv_mylistviewwxz);
                setListViewHeight(lv_mylistviewyxz);
                // A label not ending in 确定 sends tv_next to its save branch.
                tv_next.setText("保存");
                if (sclid != 0) {
                    // Setting the text runs MyTextWatcher, which refilters suggestions, may
                    // rewrite the slot's id and sets ischeck.
                    et_input.setText(sclname);
                }
                // getdzy fills arYlists and the category list when the reply arrives.
                getdzy(sclid);
            }
        } else if ((sclname != null) && (!sclname.equals(""))) {
            et_input.setText(sclname);
            tv_next.setTextColor(Color.rgb(0, 0, 0));
            tv_next.setVisibility(View.VISIBLE);
            rl_list.setVisibility(View.VISIBLE);
            mylistview.setVisibility(View.GONE);
            tv_next.setText("保存");
            getdzy(sclid);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_city;
    }

    @Override
    protected void setListener() {
        lv_mylistviewwxz.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // A category tap opens the majors panel in place of the category screen.
                ll_list.setVisibility(View.VISIBLE);
                rl_list.setVisibility(View.GONE);
                SpannableString sp = new SpannableString("请勾选专业（还可添加" + zycount
                        + "个专业）");
                sp.setSpan(
                        new ForegroundColorSpan(Color.rgb(118, 95, 69)),
                        0, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp.setSpan(
                        new ForegroundColorSpan(Color.rgb(0, 40, 100)),
                        10, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_xzy.setText(sp);
                // position indexes arYlists because zyAdapter was filled from it; sclid, the id
                // the slot had at opening, names the school.
                getxzy(sclid, arYlists.get(position).getCategoryid());
            }
        });

        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Toggles one major of the tapped category. zycount guards the limit: at 0 a new
                // tick is refused with a toast, while unticking frees a place, e.g. 0 becomes 1.
                if (arYlistss.get(position).getIss()) {
                    arYlistss.get(position).setIss(false);
                    zycount++;
                } else {
                    if (zycount <= 0) {
                        ShowUtil.showToast(context, "数量超限");
                        return;
                    } else {
                        arYlistss.get(position).setIss(true);
                        zycount--;
                    }
                }
                // After getxzy xzyAdapter is attached to listview, so this redraws the major
                // ticks.
                xzyAdapter.notifyDataSetChanged();
                SpannableString sp = new SpannableString("请勾选专业（还可添加" + zycount
                        + "个专业）");
                sp.setSpan(
                        new ForegroundColorSpan(Color.rgb(118, 95, 69)),
                        0, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp.setSpan(
                        new ForegroundColorSpan(Color.rgb(0, 40, 100)),
                        10, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_xzy.setText(sp);
            }
        });
        tv_qx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves without saving, after the slot's id and name are put back.
                restoreSlot();
                finish();
            }
        });
        lv_mylistviewyxz.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The limit here is checked against a fresh count of ticked entries in arYlists2
                // rather than zycount: with 6 ticked, ticking another is refused, while unticking
                // one raises zycount by one.
                int count = 0;
                for (int i = 0; i < arYlists2.size(); i++) {
                    if (arYlists2.get(i).getIss()) {
                        count++;
                    }
                }
                if (arYlists2.get(position).getIss()) {
                    arYlists2.get(position).setIss(false);
                    zycount++;
                } else {
                    if (count >= 6) {
                        ShowUtil.showToast(context, "数量超限！");
                        return;
                    } else {
                        zycount--;
                        arYlists2.get(position).setIss(true);
                    }
                }
                SpannableString sp = new SpannableString("请勾选专业（还可添加" + zycount
                        + "个专业）");
                sp.setSpan(
                        new ForegroundColorSpan(Color.rgb(118, 95, 69)),
                        0, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp.setSpan(
                        new ForegroundColorSpan(Color.rgb(0, 40, 100)),
                        10, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The chosen-list label shows the new remaining count.
                tv_wxz.setText(sp);
                xzyAdapter.notifyDataSetChanged();
            }
        });
        tv_next1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves only the school name for the slot and drops its majors, then closes;
                // nothing happens unless the text matched a school.
                if (ischeck) {
                    // The slot's own name is blanked first so the duplicate check below does not
                    // match the slot against itself, e.g. when it is reopened with its current
                    // school.
                    switch (intenttype)
                    {
                        case 1:
                            Datas.scoolname1 ="";
                            break;
                        case 2:
                            Datas.scoolname2 ="";
                            break;
                        case 3:
                            Datas.scoolname3 ="";
                            break;
                        case 4:
                            Datas.scoolname4 ="";
                            break;
                        case 5:
                            Datas.scoolname5 ="";
                            break;
                        case 6:
                            Datas.scoolname6 ="";
                            break;
                        case 7:
                            Datas.scoolname7 ="";
                            break;
                        case 8:
                            Datas.scoolname8 ="";
                            break;
                        case 9:
                            Datas.scoolname9 ="";
                            break;
                        case 10:
                            Datas.scoolname10 ="";
                            break;
                        default:
                            break;
                    }
                    // Compares the trimmed text with the ten slot names in order; a slot whose
                    // name is null never matches, since equals with a null argument returns false.
                    if (et_input.getText().toString().trim().equals(Datas.scoolname1))
                    {
                        ShowUtil.showToast(context,"该学校已选择");
                    }else if (et_input.getText().toString().trim().equals(Datas.scoolname2))
                    {
                        ShowUtil.showToast(context,"该学校已选择");
                    }else if (et_input.getText().toString().trim().equals(Datas.scoolname3))
                    {
                        ShowUtil.showToast(context,"该学校已选择");
                    }else if (et_input.getText().toString().trim().equals(Datas.scoolname4))
                    {
                        ShowUtil.showToast(context,"该学校已选择");
                    }else if (et_input.getText().toString().trim().equals(Datas.scoolname5))
                    {
                        ShowUtil.showToast(context,"该学校已选择");
                    }else if (et_input.getText().toString().trim().equals(Datas.scoolname6))
                    {
                        ShowUtil.showToast(context,"该学校已选择");
                    }else if (et_input.getText().toString().trim().equals(Datas.scoolname7))
                    {
                        ShowUtil.showToast(context,"该学校已选择");
                    }else if (et_input.getText().toString().trim().equals(Datas.scoolname8))
                    {
                        ShowUtil.showToast(context,"该学校已选择");
                    }else if (et_input.getText().toString().trim().equals(Datas.scoolname9))
                    {
                        ShowUtil.showToast(context,"该学校已选择");
                    }else if (et_input.getText().toString().trim().equals(Datas.scoolname10))
                    {
                        ShowUtil.showToast(context,"该学校已选择");
                    }else {
                        // No slot holds this school, so the text becomes this slot's name.
                        rl_list.setVisibility(View.VISIBLE);
                        mylistview.setVisibility(View.GONE);
                        switch (intenttype) {
                            case 1:
                                Datas.scoolname1 = et_input.getText().toString();
                                // A null major list makes the next opening take setdata's
                                // name-only branch.
                                Datas.chosedscl1 = null;
                                break;
                            case 2:
                                Datas.scoolname2 = et_input.getText().toString();
                                Datas.chosedscl2 = null;
                                break;
                            case 3:
                                Datas.scoolname3 = et_input.getText().toString();
                                Datas.chosedscl3 = null;
                                break;
                            case 4:
                                Datas.scoolname4 = et_input.getText().toString();
                                Datas.chosedscl4 = null;
                                break;
                            case 5:
                                Datas.scoolname5 = et_input.getText().toString();
                                Datas.chosedscl5 = null;
                                break;
                            case 6:
                                Datas.scoolname6 = et_input.getText().toString();
                                Datas.chosedscl6 = null;
                                break;
                            case 7:
                                Datas.scoolname7 = et_input.getText().toString();
                                Datas.chosedscl7 = null;
                                break;
                            case 8:
                                Datas.scoolname8 = et_input.getText().toString();
                                Datas.chosedscl8 = null;
                                break;
                            case 9:
                                Datas.scoolname9 = et_input.getText().toString();
                                Datas.chosedscl9 = null;
                                break;
                            case 10:
                                Datas.scoolname10 = et_input.getText().toString();
                                Datas.chosedscl10 = null;
                                break;
                            default:
                                break;
                        }
                        finish();
                    }
                }
            }
        });
        tv_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label picks the step: text ending in 确定, set by MyTextWatcher, confirms a
                // school; any other label saves majors or merges the picks of the open category.
                if (tv_next.getText().toString().endsWith("确定"))
                {
                    if (ischeck)
                    {
                        // Same duplicate check as tv_next1, but this slot's own name is not
                        // blanked first, so the slot's current school also counts as already
                        // chosen; the slot's major list is left as it is.
                        if (et_input.getText().toString().trim().equals(Datas.scoolname1))
                        {
                            ShowUtil.showToast(context,"该学校已选择");
                        }else if (et_input.getText().toString().trim().equals(Datas.scoolname2))
                        {
                            ShowUtil.showToast(context,"该学校已选择");
                        }else if (et_input.getText().toString().trim().equals(Datas.scoolname3))
                        {
                            ShowUtil.showToast(context,"该学校已选择");
                        }else if (et_input.getText().toString().trim().equals(Datas.scoolname4))
                        {
                            ShowUtil.showToast(context,"该学校已选择");
                        }else if (et_input.getText().toString().trim().equals(Datas.scoolname5))
                        {
                            ShowUtil.showToast(context,"该学校已选择");
                        }else if (et_input.getText().toString().trim().equals(Datas.scoolname6))
                        {
                            ShowUtil.showToast(context,"该学校已选择");
                        }else if (et_input.getText().toString().trim().equals(Datas.scoolname7))
                        {
                            ShowUtil.showToast(context,"该学校已选择");
                        }else if (et_input.getText().toString().trim().equals(Datas.scoolname8))
                        {
                            ShowUtil.showToast(context,"该学校已选择");
                        }else if (et_input.getText().toString().trim().equals(Datas.scoolname9))
                        {
                            ShowUtil.showToast(context,"该学校已选择");
                        }else if (et_input.getText().toString().trim().equals(Datas.scoolname10))
                        {
                            ShowUtil.showToast(context,"该学校已选择");
                        }else {
                            rl_list.setVisibility(View.VISIBLE);
                            mylistview.setVisibility(View.GONE);
                            switch (intenttype) {
                                case 1:
                                    Datas.scoolname1 = et_input.getText().toString();
                                    break;
                                case 2:
                                    Datas.scoolname2 = et_input.getText().toString();
                                    break;
                                case 3:
                                    Datas.scoolname3 = et_input.getText().toString();
                                    break;
                                case 4:
                                    Datas.scoolname4 = et_input.getText().toString();
                                    break;
                                case 5:
                                    Datas.scoolname5 = et_input.getText().toString();
                                    break;
                                case 6:
                                    Datas.scoolname6 = et_input.getText().toString();
                                    break;
                                case 7:
                                    Datas.scoolname7 = et_input.getText().toString();
                                    break;
                                case 8:
                                    Datas.scoolname8 = et_input.getText().toString();
                                    break;
                                case 9:
                                    Datas.scoolname9 = et_input.getText().toString();
                                    break;
                                case 10:
                                    Datas.scoolname10 = et_input.getText().toString();
                                    break;
                                default:
                                    break;
                            }
                            finish();
                        }
                    }
                }else {
                    // On the category screen the name and picks are stored in the slot and the
                    // screen closes; a null or empty pick list only shows a toast.
                    if (rl_list.getVisibility() == View.VISIBLE) {
                        if (arYlists2 != null) {
                            if (arYlists2.size() > 0) {
                                switch (intenttype) {
                                    case 1:
                                        Datas.scoolname1 = et_input.getText().toString();
                                        // The list is stored by reference and may include unticked
                                        // entries; setdata counts only ticked ones.
                                        Datas.chosedscl1 = arYlists2;
                                        break;
                                    case 2:
                                        Datas.scoolname2 = et_input.getText().toString();
                                        Datas.chosedscl2 = arYlists2;
                                        break;
                                    case 3:
                                        Datas.scoolname3 = et_input.getText().toString();
                                        Datas.chosedscl3 = arYlists2;
                                        break;
                                    case 4:
                                        Datas.scoolname4 = et_input.getText().toString();
                                        Datas.chosedscl4 = arYlists2;
                                        break;
                                    case 5:
                                        Datas.scoolname5 = et_input.getText().toString();
                                        Datas.chosedscl5 = arYlists2;
                                        break;
                                    case 6:
                                        Datas.scoolname6 = et_input.getText().toString();
                                        Datas.chosedscl6 = arYlists2;
                                        break;
                                    case 7:
                                        Datas.scoolname7 = et_input.getText().toString();
                                        Datas.chosedscl7 = arYlists2;
                                        break;
                                    case 8:
                                        Datas.scoolname8 = et_input.getText().toString();
                                        Datas.chosedscl8 = arYlists2;
                                        break;
                                    case 9:
                                        Datas.scoolname9 = et_input.getText().toString();
                                        Datas.chosedscl9 = arYlists2;
                                        break;
                                    case 10:
                                        Datas.scoolname10 = et_input.getText().toString();
                                        Datas.chosedscl10 = arYlists2;
                                        break;
                                    default:
                                        break;
                                }
                                finish();
                            } else {
                                ShowUtil.showToast(InputCityActivity.this, "请选择大学和专业");
                            }
                        } else {
                            ShowUtil.showToast(InputCityActivity.this, "请选择大学和专业");
                        }
                    } else {
                        // On the majors panel, merges the category's majors into arYlists2 by
                        // majorid: a ticked major replaces any entry with the same id and is
                        // appended, an unticked one is removed.
                        if (ll_list.getVisibility() == View.VISIBLE) {
                            ArrayList<ZYlist> arrayList = arYlists2;
                            for (int i = 0; i < arYlistss.size(); i++) {
                                if (arYlistss.get(i).getIss()) {
                                    for (int j = 0; j < arYlists2.size(); j++) {
                                        if (arYlistss.get(i).getMajorid() == arYlists2
                                                .get(j).getMajorid()) {
                                            arYlists2.remove(j);
                                        }
                                    }
                                    arYlists2.add(arYlistss.get(i));
                                } else {
                                    for (int j = 0; j < arYlists2.size(); j++) {
                                        if (arYlistss.get(i).getMajorid() == arYlists2
                                                .get(j).getMajorid()) {
                                            arYlists2.remove(j);
                                        }
                                    }
                                }
                            }
                            if (arYlists2 != null) {
                                if (arYlists2.size() > 0) {
                                    int count = 0;
                                    for (int i = 0; i < arYlists2.size(); i++) {
                                        if (arYlists2.get(i).getIss()) {
                                            count++;
                                        }
                                    }
                                    // Up to six ticked entries are accepted: with 4 ticked the
                                    // chosen list is redrawn and zycount becomes 2; with 7 a toast
                                    // asks for a new choice.
                                    if (count < 7) {
                                        // Goes back to the category screen with the chosen list
                                        // shown and resized.
                                        rl_list.setVisibility(View.VISIBLE);
                                        ll_list.setVisibility(View.GONE);
                                        tv_yxz.setVisibility(View.VISIBLE);
                                        ll_lvyxz.setVisibility(View.VISIBLE);
                                        xzyAdapter.clearData();
                                        lv_mylistviewyxz.setAdapter(xzyAdapter);
                                        xzyAdapter.setData(arYlists2);
                                        setListViewHeight(lv_mylistviewyxz);
                                        zycount = 6 - count;
                                        SpannableString sp = new SpannableString(
                                                "请勾选专业（还可添加" + zycount + "个专业）");
                                        sp.setSpan(
                                                new ForegroundColorSpan(Color
                                                        .rgb(118, 95, 69)),
                                                0, 15,
                                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                        sp.setSpan(
                                                new ForegroundColorSpan(Color
                                                        .rgb(0, 40, 100)),
                                                10, 11,
                                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                        tv_wxz.setText(sp);
                                    } else {
                                        arYlists2 = arrayList;
                                        ShowUtil.showToast(InputCityActivity.this,
                                                "选择的专业数量超6个，请重新选择！");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // Refilters suggestions and looks for a matching school on every edit.
        et_input.addTextChangedListener(new MyTextWatcher());
        mylistview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Picking a suggestion writes its name into the box, which runs MyTextWatcher; the
                // adapter is emptied afterwards so the suggestion rows go away once the name is in
                // place.
                Scool scools = (Scool) cityadapter.getItem(position);
                et_input.setText(scools.getName());
                cityadapter.clearData();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        // Back behaves like cancel: the slot is restored before the activity finishes.
        restoreSlot();
        super.onBackPressed();
    }

    /**
     * Leaving without saving puts back the school the slot was opened with: a matching text has
     * already set the slot's id, and the duplicate check has blanked its name.
     */
    private void restoreSlot() {
        // For a slot opened empty, sclid is 0 and sclname may be null, and those values are
        // written back as they were read.
        switch (intenttype) {
            case 1:
                Datas.scoolid1 = sclid;
                Datas.scoolname1 = sclname;
                break;
            case 2:
                Datas.scoolid2 = sclid;
                Datas.scoolname2 = sclname;
                break;
            case 3:
                Datas.scoolid3 = sclid;
                Datas.scoolname3 = sclname;
                break;
            case 4:
                Datas.scoolid4 = sclid;
                Datas.scoolname4 = sclname;
                break;
            case 5:
                Datas.scoolid5 = sclid;
                Datas.scoolname5 = sclname;
                break;
            case 6:
                Datas.scoolid6 = sclid;
                Datas.scoolname6 = sclname;
                break;
            case 7:
                Datas.scoolid7 = sclid;
                Datas.scoolname7 = sclname;
                break;
            case 8:
                Datas.scoolid8 = sclid;
                Datas.scoolname8 = sclname;
                break;
            case 9:
                Datas.scoolid9 = sclid;
                Datas.scoolname9 = sclname;
                break;
            case 10:
                Datas.scoolid10 = sclid;
                Datas.scoolname10 = sclname;
                break;
            default:
                break;
        }
    }

    /**
     * Drives the school search: after each change it refilters the suggestion list and looks for a
     * school name the text ends with.
     */
    public class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 搜索框文本变化时候改变listView的数据
            if (null != arrayList2)
                arrayList2.clear();
            // First pass keeps schools whose trimmed name contains the trimmed text; empty text
            // matches every name, since indexOf of an empty string is 0, so the full list is
            // shown.
            for (int i = 0; i < arrayList.size(); i++) {
                if (ifHasThisText(
                        new StringBuilder(
                                arrayList.get(i).getName().toString().trim())
                                .toString(), new StringBuilder(s.toString()
                                .trim()).toString())) {
                    arrayList2.add(arrayList.get(i));
                }
            }
            if (null != arrayList2) {
                cityadapter.clearData();
                cityadapter.setData(arrayList2);
            }
            // Second pass finds the first school whose name the whole text ends with; the test is
            // a suffix match, not equality.
            for (int i = 0; i < arrayList.size(); i++) {
                if (et_input.getText().toString()
                        .endsWith(arrayList.get(i).getName())) {
                    tv_next1.setTextColor(Color.rgb(0, 0, 0));
                    iv_ischeck.setVisibility(View.VISIBLE);
                    tv_next1.setVisibility(View.VISIBLE);
                    // The matched id is written into the slot at once, before any save;
                    // restoreSlot puts the old id back on cancel or back.
                    switch (intenttype) {
                        case 1:
                            Datas.scoolid1 = arrayList.get(i).getId();
                            break;
                        case 2:
                            Datas.scoolid2 = arrayList.get(i).getId();
                            break;
                        case 3:
                            Datas.scoolid3 = arrayList.get(i).getId();
                            break;
                        case 4:
                            Datas.scoolid4 = arrayList.get(i).getId();
                            break;
                        case 5:
                            Datas.scoolid5 = arrayList.get(i).getId();
                            break;
                        case 6:
                            Datas.scoolid6 = arrayList.get(i).getId();
                            break;
                        case 7:
                            Datas.scoolid7 = arrayList.get(i).getId();
                            break;
                        case 8:
                            Datas.scoolid8 = arrayList.get(i).getId();
                            break;
                        case 9:
                            Datas.scoolid9 = arrayList.get(i).getId();
                            break;
                        case 10:
                            Datas.scoolid10 = arrayList.get(i).getId();
                            break;
                        default:
                            break;
                    }
                    ischeck=true;
                    break;
                }else
                {
                    // A miss hides both buttons, greys tv_next and clears ischeck.
                    tv_next.setVisibility(View.GONE);
                    tv_next.setTextColor(Color.rgb(160, 160, 160));
                    tv_next1.setVisibility(View.GONE);
                    iv_ischeck.setVisibility(View.GONE);
                    ischeck=false;
                    // When the majors screen was showing, it switches back to the suggestion list
                    // and relabels tv_next 确定 so its next tap confirms a school.
                    if (rl_list.getVisibility() == View.VISIBLE) {
                        rl_list.setVisibility(View.GONE);
                        mylistview.setVisibility(View.VISIBLE);
                        tv_next.setText("确定");
                    }
                }
            }
        }
    }

    // 判定列表中的名称是否包含输入的文字
    public boolean ifHasThisText(String source, String target) {
        // Returns true when target occurs anywhere in source; a null on either side gives false.
        // The StringBuilder copy yields an equal string, so this is a plain contains test.
        boolean result = false;
        boolean boos = false;
        if (source != null && target != null) {
            try {
                try {
                    if (source.indexOf(new StringBuilder(target).toString()) != -1) {
                        boos = true;
                    } else
                        boos = false;
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            } catch (Throwable e) {
            }
            result = boos;
        }
        return result;
    }

    public void getdata() {
        // Fetches the full school list with no parameters and shows a waiting dialog until the
        // reply is handled.
        showWaiting1();
        OptData<ReadBean> optData = new OptData<ReadBean>(this);
        optData.readData(new QueryData<ReadBean>() {

            @Override
            public void showData(ReadBean t) {
                hideDialog();
                // Only a non-empty list replaces arrayList and fills Datas.sclarray; a null or
                // empty reply leaves the cache null, so the next opening asks again.
                if (t != null && t.getData() != null
                        && t.getData().getSchool() != null
                        && t.getData().getSchool().size() > 0) {
                    // The field itself is replaced, and MyTextWatcher reads the field, so later
                    // searches use the new list.
                    arrayList = t.getData().getSchool();
                    Datas.sclarray = arrayList;
                    cityadapter.setData(arrayList);
                }
            }

            @Override
            public String callData() {
                Map<String, Object> values = new HashMap<String, Object>();
                return new HttpNetRequest().connect(
                        "http://www.school-guide.example//opt.do?ctrl_business=schoolForApp",
                        values);
            }
        }, ReadBean.class);
    }

    /*** 传学校id到服务端，返回对应专业列表 ****/
    public void getdzy(final int id) {
        // Loads the categories of school id. Entries are filtered by subject type in setszy (type
        // 1 skips the batch test), then by batch here: with Datas.pc = 2 only entries with batchid
        // 2 are kept; with pc 0 the setszy result is used as is.
        showWaiting1();
        OptData<DZYbean> optData = new OptData<DZYbean>(this);
        optData.readData(new QueryData<DZYbean>() {

            @Override
            public void showData(DZYbean t) {
                hideDialog();
                if (t != null && t.getData() != null
                        && t.getData().getMajor() != null
                        && t.getData().getMajor().size() > 0) {
                    ArrayList<ZYlist> arrayList = setszy(t, 1);
                    // Reused when present; with pc 0 it is replaced outright below.
                    if (null == arYlists) {
                        arYlists = new ArrayList<ZYlist>();
                    } else {
                        arYlists.clear();
                    }
                    if (Datas.pc == 0) {
                        arYlists = arrayList;
                    } else {
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (arrayList.get(i).getBatchid() == Datas.pc) {
                                arYlists.add(arrayList.get(i));
                            }
                        }
                    }
                    zyAdapter.clearData();
                    // The adapter is reattached and the list height recomputed for the new rows.
                    lv_mylistviewwxz.setAdapter(zyAdapter);
                    zyAdapter.setData(arYlists);
                    setListViewHeight(lv_mylistviewwxz);
                    // Keeps tv_next in save mode.
                    tv_next.setText("保存");
                }
            }

            @Override
            public String callData() {
                Map<String, Object> values = new HashMap<String, Object>();
                // input_id carries the school id.
                values.put("input_id", id);
                HttpNetRequest httpNetRequest = new HttpNetRequest();
                String result = httpNetRequest.connect(Url.URL_DZY,
                        values);
                return result;
            }
        }, DZYbean.class);
    }

    /*** 传学校id和专业类别id到服务端，返回对应专业列表 ****/
    public void getxzy(final int id, final int cid) {
        // Loads the majors of category cid of school id into listview; setszy with type 0 applies
        // both the batch and the subject filters.
        showWaiting1();
        OptData<DZYbean> optData = new OptData<DZYbean>(this);
        optData.readData(new QueryData<DZYbean>() {

            @Override
            public void showData(DZYbean t) {
                hideDialog();
                if (t != null && t.getData() != null
                        && t.getData().getMajor() != null
                        && t.getData().getMajor().size() > 0) {
                    arYlistss = setszy(t, 0);
                    // Carries ticks over by majorid: a major already ticked in arYlists2 shows
                    // ticked in the fresh list, so reopening a category keeps earlier picks.
                    for (int i = 0; i < arYlists2.size(); i++) {
                        for (int j = 0; j < arYlistss.size(); j++) {
                            if (arYlists2.get(i).getMajorid() == arYlistss.get(
                                    j).getMajorid()) {
                                if (arYlists2.get(i).getIss()) {
                                    arYlistss.get(j).setIss(true);
                                }
                            }
                        }

                    }
                    xzyAdapter.clearData();
                    // xzyAdapter moves from the chosen list to listview here; the chosen list gets
                    // it back when the merge in tv_next reattaches it.
                    listview.setAdapter(xzyAdapter);
                    xzyAdapter.setData(arYlistss);
                }
            }

            @Override
            public String callData() {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("input_id", id);
                // input_categoryid narrows the reply to one category.
                values.put("input_categoryid", cid);
                HttpNetRequest httpNetRequest = new HttpNetRequest();
                String result = httpNetRequest.connect(Url.URL_XZY,
                        values);
                return result;
            }
        }, DZYbean.class);
    }

    // 动态设置listview的高度
    @Override
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Gives the list the height of all its rows so it needs no scrolling of its own: each row
        // is built and measured unconstrained, then the dividers between rows are added, e.g. 3
        // rows of 50 px with a 2 px divider give 150 + 2 × 2 = 154. Without an adapter the height
        // stays as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter
                    .getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            // getMeasuredHeight() 获取测量的高度用于计算Adapter的总高度，包括分隔符
            totalHeight += listItem.getMeasuredHeight();
        }

        // The new height is written into the list's existing layout params.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 分隔符(listView.getDividerHeight() * (listAdapter.getCount() - 1))
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Builds the list to show from a reply. With Datas.pc 0, or with type 1, only the subject
     * filter applies: subtype 0 takes the reply's list, otherwise entries whose type equals
     * Datas.subtype are copied over. With type 0 and pc set, entries must also have batchid equal
     * to pc, e.g. pc 1 and subtype 2 keep only batch-1 entries of type 2.
     */
    public ArrayList<ZYlist> setszy(DZYbean t, int type) {
        ArrayList<ZYlist> arYlistss = new ArrayList<ZYlist>();
        for (int i = 0; i < t.getData().getMajor().size(); i++) {
            if (Datas.pc == 0)// 全部隐藏
            {
                if (Datas.subtype == 0)// 文理都隐藏
                {
                    // Reassigned on every pass with the same value; the result is the reply's own
                    // list object, not a copy.
                    arYlistss = t.getData().getMajor();
                } else// 组合某一科
                {
                    if (t.getData().getMajor().get(i).getType() == Datas.subtype) {
                        ZYlist ylist = t.getData().getMajor().get(i);
                        arYlistss.add(ylist);
                    }
                }
            } else// 组合某一批
            {
                if (type == 1)// 为未选的时候
                {
                    if (Datas.subtype == 0) {
                        arYlistss = t.getData().getMajor();

                    } else// 组合某一科
                    {
                        if (t.getData().getMajor().get(i).getType() == Datas.subtype) {
                            ZYlist ylist = t.getData().getMajor().get(i);
                            arYlistss.add(ylist);
                        }
                    }
                } else {
                    if (Datas.subtype == 0) {
                        if (t.getData().getMajor().get(i).getBatchid() == Datas.pc) {
                            ZYlist ylist = t.getData().getMajor().get(i);
                            arYlistss.add(ylist);
                        }
                    } else {
                        if (t.getData().getMajor().get(i).getBatchid() == Datas.pc) {
                            if (t.getData().getMajor().get(i).getType() == Datas.subtype) {
                                ZYlist ylist = t.getData().getMajor().get(i);
                                arYlistss.add(ylist);
                            }
                        }
                    }
                }
            }
        }
        return arYlistss;
    }
}
