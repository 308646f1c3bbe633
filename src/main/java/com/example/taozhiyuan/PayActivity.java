/*
 * Shows the price and explanation for a purchase passed in as a ZFItem, and hands that item on to
 * the card or other payment screen. Before reading the item, it starts a request for payment
 * settings for the region in Datas.provinid; when the reply arrives, the result is stored in
 * Datas.zhifumessage. Region 4, taken from either the item or Datas.provinid, shows a clickable
 * image that opens an external web page and sets Datas.ass to 1. The activity registers itself
 * with TaozhiyuanApp, whose exit() the home icon calls.
 */
package com.example.taozhiyuan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.apply.zhifubao.PayDemoActivity;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.read.bean.ZFItem;
import com.example.taozhiyuan.write.bean.PayMessageBean;
import com.prilerex.gkzy.CardActivity;
import com.prilerex.gkzy.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付
 */
public class PayActivity extends BaseActivity {

    // 添加银行卡跳转界面
    private RelativeLayout rl_card;
    /**
     * Alias for this activity, used as the Context in intents and for registration with the app
     * object.
     */
    private Activity TAG = this;
    private ZFItem datas;
    // 本次的价格
    private TextView jiage;
    // 返回首页
    private ImageView iv_home;
    // 导航图，仅对地区 4 显示
    private ImageView daohangtu;
    private LinearLayout ll_zhifubao;
    private ImageView imageView1;
    // 支付说明
    private TextView tv_exp;

    @Override
    protected void initView() {
        TaozhiyuanApp.getInstance().addActivity(TAG);
        // Runs before the "data" extra is read; the request depends only on Datas.provinid, not on
        // the item.
        getDataaaa();
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        tv_exp = (TextView) findViewById(R.id.tv_exp);
        jiage = (TextView) findViewById(R.id.yuan);
        daohangtu = (ImageView) findViewById(R.id.daohangtu);
        ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
        Intent it = getIntent();
        // The "data" extra must hold a ZFItem, since getPrice() on the next line is called without
        // a null check.
        datas = (ZFItem) it.getSerializableExtra("data");
        jiage.setText(datas.getPrice() + "");

        // Type 2 always gets the evaluation text. Any other type gets the plan text only in region
        // 4; elsewhere tv_exp keeps whatever the layout sets.
        if (datas.getType() == 2) {
            tv_exp.setText("本次志愿评估将对每个志愿学校和志愿专业进行评估，提示你填报风险。");
            // This class only ever sets Datas.ass to 1 and never resets it, so it stays 1 once
            // region 4 has been seen.
            if (datas.getRegionid() == 4 || Datas.provinid == 4) {
                daohangtu.setVisibility(View.VISIBLE);
                Datas.ass = 1;
            } else {
                daohangtu.setVisibility(View.GONE);
            }

        } else {

            if (datas.getRegionid() == 4 || Datas.provinid == 4) {
                tv_exp.setText("本次方案定制将提供符合你的   “冲刺”  “平稳”" +
                        " “保守” “垫底”推荐志愿院校各4个,每所院校推荐专业若干，并提供对应的历史数据");
                daohangtu.setVisibility(View.VISIBLE);
                Datas.ass = 1;
            } else {
                daohangtu.setVisibility(View.GONE);
            }

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_hint;
    }

    @Override
    protected void setListener() {
        daohangtu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri
                        .parse("http://fx.fj.189.cn/index.php?route=product/product&path=59_70&product_id=7233&storeId=16");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        rl_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(TAG, CardActivity.class);
                // Both payment paths pass the same ZFItem on under "data" and finish this screen,
                // so back from the payment screen does not return here.
                intent.putExtra("data", datas);
                startActivity(intent);
                finish();
            }
        });

        //点击支付宝支付
        ll_zhifubao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(TAG, PayDemoActivity.class);
                intent.putExtra("data", datas);
                startActivity(intent);
                finish();
            }
        });
        iv_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                TaozhiyuanApp.getInstance().exit();
            }
        });
        imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    public void getDataaaa() {
        showWaiting1();
        new OptData<PayMessageBean>(PayActivity.this).readData(new QueryData<PayMessageBean>() {

            @Override
            public void showData(PayMessageBean t) {
                hideDialog();
                if (t != null) {
                    if (t.getData() != null) {
                        // Datas.zhifumessage is only overwritten when the reply holds a value, so
                        // a null or empty reply keeps any earlier value.
                        if (t.getData().getAlipayvalue() != null) {
                            Datas.zhifumessage = t.getData().getAlipayvalue();
                        }
                    }
                }

            }

            @Override
            public String callData() {
                HttpNetRequest httpNetRequest = new HttpNetRequest();
                Map<String, Object> values = new HashMap<>();
                // The region id is sent as it stands, and its value at call time decides which
                // payment settings come back.
                values.put("input_region", Datas.provinid);

                String res = httpNetRequest.connect(Url.URL_zhifumessage, values);
                return res;
            }

        }, PayMessageBean.class);
    }
}
