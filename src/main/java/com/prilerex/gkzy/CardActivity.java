/*
 * Screen where the user enters a pay card number for an order received as a ZFItem extra. Tapping
 * next sends the card number, order number and region id through OptData. If the reply flag is 1,
 * a background thread posts the order number to a second endpoint and stores the raw reply in
 * result, then sends message 1 to handler on the main thread. The handler reads data from result
 * and, when it is nonzero, records the order number in Datas.MySchemCase and opens
 * MyProjectActivity or MyCase depending on type. initView fills datas and type, which every later
 * step reads.
 */
package com.prilerex.gkzy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.ab.util.ShowUtil;
import com.example.taozhiyuan.Url.Datas;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.read.MyCase;
import com.example.taozhiyuan.read.bean.ZFItem;
import com.example.taozhiyuan.write.MyProjectActivity;
import com.example.taozhiyuan.write.bean.CardBean;
import com.example.taozhiyuan.write.bean.mycase.HistoryCase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardActivity extends BaseActivity {
    private EditText et_card;
    private TextView tv_next;
    private ImageView iv_input_return;
    private HistoryCase historyCase;
    /**
     * Raw reply from the second request; the worker thread writes it and handleMessage reads it
     * after the message arrives.
     */
    private String result;
    /**
     * Copied from the ZFItem in initView: 1 leads to MyProjectActivity and 2 to MyCase.
     */
    private int type;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and can start activities and show toasts.
     */
    Handler handler=new Handler(){
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Starts at 0, so a reply that fails to parse falls into the error branch and
                    // shows the server-error toast.
                    int data = 0;
                    try {
                        data = new JSONObject(result).getInt("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Any nonzero data value counts as success.
                    if (data != 0) {
                        Intent intent = new Intent();
                        // Only types 1 and 2 set a target class on the intent.
                        if (type == 1) {
                            intent.setClass(TAG, MyProjectActivity.class);
                        } else if (type == 2) {
                            intent.setClass(TAG, MyCase.class);
                        }
                        // A fresh HistoryCase that carries only the order number is stored in the
                        // static Datas.MySchemCase before the next screen starts.
                        historyCase = new HistoryCase();
                        historyCase.setOrdernumber(datas.getOrdernumber());
                        Datas.MySchemCase = historyCase;
                        startActivity(intent);
                        // Closing this screen means back navigation from the next screen skips the
                        // card entry.
                        finish();
                    } else {
                        ShowUtil.showToast(TAG, "服务器出错");
                    }
            }
        }
    };
    /**
     * Activity reference used as the Context for intents, toasts and OptData.
     */
    private Activity TAG = this;
    /**
     * Order passed in by the launching Intent under the key "data"; both requests read its order
     * number.
     */
    private ZFItem datas;
    @Override
    protected void initView() {
        // Needs the "data" extra: without it datas is null and the getType call below throws a
        // NullPointerException.
        datas = (ZFItem)getIntent().getSerializableExtra("data");
        iv_input_return = (ImageView) findViewById(R.id.iv_input_return);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_card = (EditText) findViewById(R.id.et_card);
        type = datas.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    protected void setListener() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                getdata();
            }
        });
        iv_input_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    public void getdata(){
        // The waiting dialog shown here is hidden at the start of showData, whatever the reply.
        showWaiting1();
        // callData builds and sends the card check request, and showData handles the reply parsed
        // as a CardBean.
        new OptData<CardBean>(TAG).readData(new QueryData<CardBean>() {

            @Override
            public void showData(CardBean t) {
                hideDialog();
                // A null bean or payload shows no toast; the dialog has already been hidden.
                if(t!=null&&t.getData()!=null){
                    // Flag 1 is success and starts the second request; -1 means an invalid code
                    // and -2 an expired one; any other value shows a system-error toast.
                    if(t.getData().getFlag()==1) {
                        ShowUtil.showToast(TAG, "支付成功");
                        getdatas();
                    }else if(t.getData().getFlag()==-1){
                        ShowUtil.showToast(TAG, "支付码无效");
                    }else if(t.getData().getFlag()==-2){
                        ShowUtil.showToast(TAG, "支付码过期");
                    }else {
                        ShowUtil.showToast(TAG, "系统异常");
                    }
                }

            }

            @Override
            public String callData() {
                HttpNetRequest hr = new HttpNetRequest();
                Map<String, Object> values = new HashMap<String, Object>();
                // The card number is sent exactly as typed, with no trimming and no empty check.
                values.put("input_payCardNumber",et_card.getText().toString());
                values.put("input_orderNumber",datas.getOrdernumber());
                // A provinid of 0 counts as unset, so the order's region id is used and written
                // back to the static. For example, provinid 0 with an order region of 11 sends 11
                // and leaves provinid at 11 for later requests.
                if(Datas.provinid==0){
                    Datas.provinid=datas.getRegionid();
                }
                values.put("input_regionId",Datas.provinid);
                return hr.connect(Url.URL_checkPayCardNo,
                        values);

            }
        }, CardBean.class);
    }

    public void getdatas(){
        // Runs on a new thread because the network call in MyRunnable blocks.
        Thread th = new Thread(new MyRunnable());
        th.start();

    }
    // Marks the scheme as paid on the server, then hands the result to the handler
    @SuppressLint("HandlerLeak")
    class MyRunnable implements Runnable {

        @Override
        public void run() {
            HttpNetRequest hr = new HttpNetRequest();
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("input_ordernumber",datas.getOrdernumber());
            // result is assigned before the message is sent, so handleMessage sees the reply to
            // this request.
            result =hr.connect("https://www.app-server.example//opt.do?ctrl_business=payForScheme",
                    values);
            // what = 1 selects the only case that handleMessage handles.
            Message message=new Message();
            message.what=1;
            handler.sendMessage(message);
        }
    }
}
