/*
 * Shows one row per HistoryCase, with a title, a summary line of score, rank and creation time,
 * and one action button. The schemetype picks the kind of case and the status picks the button. A
 * non-zero status gives a view button that stores the case in static Datas fields and opens
 * MyProjectActivity or MyCase. A status of zero gives a pay button that fills a ZFItem and opens
 * PayActivity with it as the "data" extra.
 */
package com.example.taozhiyuan.write.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.adapter.AdapterBase;
import com.example.taozhiyuan.PayActivity;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.read.MyCase;
import com.example.taozhiyuan.read.bean.ZFItem;
import com.example.taozhiyuan.write.MyProjectActivity;
import com.example.taozhiyuan.write.bean.mycase.HistoryCase;
import com.prilerex.gkzy.R;

import java.text.SimpleDateFormat;

public class HisToryCaseAdapter<T> extends AdapterBase<T> {
	private Context ctx;

	public HisToryCaseAdapter(Context ct) {
		super(ct);
		this.ctx = ct;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		final HistoryCase historyCase = (HistoryCase) getItem(position);
		// A fresh ZFItem is made on each bind and captured by the pay listener, so a row's payment
		// data is filled only when its button is tapped.
		final ZFItem data = new ZFItem();

		ViewHolder v = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_historycase, null);

			v = new ViewHolder();
			v.tvNumber = (TextView) convertView.findViewById(R.id.dz_one);
			v.tvScore = (TextView) convertView
					.findViewById(R.id.tv_history_score1);
			v.tvButton = (TextView) convertView.findViewById(R.id.checkseen);

			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}

		// Type 1 is the only value treated as a custom plan; every other schemetype falls to the
		// evaluation branch.
		if (historyCase.getSchemetype() == 1) {
			// 如果为方案定制
			v.tvNumber.setText("方案定制结果");
			v.tvScore.setText(
					"分数 " + String.valueOf(
							historyCase
							.getScore()) + "  排名 "+historyCase.getRank()+"  生成时间:  "
									+ getDate(historyCase.getCreatetime()));
			
			// Any non-zero status counts as paid here; only 0 leads to the pay button.
			if (historyCase.getStatus() != 0) {
				// 付款之后
				v.tvButton.setText("查看");
				v.tvButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent history= new Intent(ctx, MyProjectActivity.class);
						// The view path puts nothing in the Intent; the case and its region id
						// travel through static Datas fields, which the next tapped row
						// overwrites.
						Datas.MySchemCase=historyCase;
						Datas.provinid2=historyCase.getRegionid();
						ctx.startActivity(history);
					}
				});

			} else {
				v.tvButton.setText("付款");
				v.tvButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent history= new Intent(ctx, PayActivity.class);
						// ZFItem type 1 goes with schemetype 1, and the evaluation branch uses 2.
						// The region id is also copied to Datas.provinid, a different field from
						// the provinid2 set on the view path.
						data.setType(1);
						data.setRegionid(historyCase.getRegionid());
						Datas.provinid=historyCase.getRegionid();
						data.setPrice(historyCase.getPrice());
						data.setOrdernumber(historyCase.getOrdernumber());
						history.putExtra("data", data);
						ctx.startActivity(history);

					}
				});

			}
		} else {
			// 如果为志愿评估
			 
			v.tvNumber.setText("志愿评估结果");
			v.tvScore.setText(
					"分数 " + String.valueOf(
							historyCase
									.getScore()) + "  排名 "+historyCase.getRank()+"  生成时间:  "
											+ getDate(historyCase.getCreatetime()));
			if (historyCase.getStatus() != 0) {
				v.tvButton.setText("查看");
				v.tvButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent history= new Intent(ctx, MyCase.class);
						Datas.provinid2=historyCase.getRegionid();
						Datas.MySchemCase=historyCase;
						ctx.startActivity(history);
					}
				});

			} else {
				v.tvButton.setText("付款");
				v.tvButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent history= new Intent(ctx, PayActivity.class);
						data.setType(2);
						data.setRegionid(historyCase.getRegionid());
						Datas.provinid=historyCase.getRegionid();
						data.setPrice(historyCase.getPrice());
						data.setOrdernumber(historyCase.getOrdernumber());
						history.putExtra("data", data);
						ctx.startActivity(history);
					}
				});

			}

		}

		return convertView;
	}

	/**
	 * Formats a timestamp, taken as milliseconds since the epoch, as month-day hour:minute in the
	 * default time zone. If formatting throws, the error is swallowed and null is returned, and
	 * the caller's string concatenation then shows it as "null".
	 */
	private String getDate(long time) {

		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		String date = null;
		try {
			date = sdf.format(time);
		} catch (Exception e) {
		}

		return date;

	}

	public static class ViewHolder {

		TextView tvNumber, tvButton, tvScore;

	}

}
