/*
 * Activity listing the majors of one category, which arrives as a MajorCateory in the intent extra
 * "major". initView builds the adapter and shows the static Datas.majorlist cache at once when it
 * belongs to the same category id. initData sets the title and calls getData, which fetches
 * Url.URL_MAJ and refreshes the cache, its id and the adapter.
 */
package com.example.taozhiyuan.write;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.example.taozhiyuan.TaozhiyuanApp;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.write.adapter.StudyMajorAdapter;
import com.example.taozhiyuan.write.bean.studymajor.MajorCateory;
import com.example.taozhiyuan.write.bean.studymajor.smallmajor.MajorList;
import com.example.taozhiyuan.write.bean.studymajor.smallmajor.SmallMajorAllBean;
import com.prilerex.gkzy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示某个专业类别下的专业列表
 */
public class DialogMajo extends BaseActivity implements View.OnClickListener{

	private ListView lv ;
	private TextView tv ;
	private ImageView iv ;

	private ArrayList<MajorList> list ;
	/**
	 * Category whose majors are shown; initView reads it from the intent, and it supplies the
	 * title and the request id.
	 */
	private MajorCateory major ;

	private StudyMajorAdapter<MajorList> adapter ;

	// Category id whose majors are held in Datas.majorlist.
	private static String cachedCategoryId ;

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_major;
	}

	@Override
	protected void initView() {
		TaozhiyuanApp.getInstance().addActivity(this);
		list = new ArrayList<MajorList>() ;
		adapter = new StudyMajorAdapter<MajorList>(DialogMajo.this) ;
		// The extras and the "major" entry must be present and hold a MajorCateory, or this line
		// throws.
		major = (MajorCateory) getIntent().getExtras().get("major");
		lv = (ListView) findViewById(R.id.lv_study_major);
		tv = (TextView) findViewById(R.id.tv_title);
		iv = (ImageView) findViewById(R.id.iv_study_major);
		// Datas.majorlist is a static cache shared across instances; when present for this category
		// it fills the list without waiting for the network. Otherwise the list waits for initData's
		// request.
		if (Datas.majorlist != null && String.valueOf(major.getId()).equals(cachedCategoryId)) {
			adapter.setData(Datas.majorlist); //给适配器 设置数据
		}
		// The adapter is attached even when the cache misses, so the list stays empty until the
		// request answers.
		lv.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		iv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		lv.setDivider(null);
		tv.setText(major.getCategoryname());
		getData();
	}

	private void getData() {
		OptData<SmallMajorAllBean> optData = new OptData<SmallMajorAllBean>(DialogMajo.this);
		optData.readData(new QueryData<SmallMajorAllBean>() {
			@Override
			public void showData(SmallMajorAllBean smallMajorAllBean) {
				// A null response, or missing data or major list, leaves both the adapter and the
				// cache as they were.
				if (smallMajorAllBean != null && smallMajorAllBean.getData() != null && smallMajorAllBean.getData().getMajor() != null) {
					list = smallMajorAllBean.getData().getMajor();
					// List and category id are stored together, so the next DialogMajo for the
					// same id can show this list before its own request returns.
					Datas.majorlist = list;
					cachedCategoryId = String.valueOf(major.getId());
					adapter.clearData();
					adapter.setData(list);
				}
			}

			@Override
			public String callData() {
				HttpNetRequest hnr = new HttpNetRequest();
				// The request's only parameter, input_id, carries the category id; the raw
				// response goes back to OptData, which was given SmallMajorAllBean.class as the
				// result type.
				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("input_id", major.getId());
				String json = hnr.connect(Url.URL_MAJ, maps);
				return json;
			}
		}, SmallMajorAllBean.class);
	}

	@Override
	public void onClick(View v) {
		// Only iv has this listener, so the single case covers every click this handler receives.
		switch (v.getId()){

			case R.id.iv_study_major:
				finish();
				break;
		}
	}

}
