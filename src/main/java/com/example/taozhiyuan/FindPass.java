/*
 * Lets a user request a password reset by phone number: tapping the submit area posts the trimmed
 * number to the reset endpoint through OptData, and the parsed FindPassAll reply decides which
 * toast is shown. The back icon only closes the screen.
 */
package com.example.taozhiyuan;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.base.BaseActivity;
import com.ab.util.HttpNetRequest;
import com.ab.util.OptData;
import com.ab.util.QueryData;
import com.ab.util.ShowUtil;
import com.example.taozhiyuan.Url.Url;
import com.example.taozhiyuan.write.bean.findpass.FindPassAll;
import com.prilerex.gkzy.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 */
public class FindPass extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private LinearLayout ll_submit;
    private EditText et_phone;
    @Override
    protected void initView() {
        iv_back=(ImageView)findViewById(R.id.findpass_iv_back);
        ll_submit=(LinearLayout)findViewById(R.id.ll_findpass_getpass);
        et_phone=(EditText)findViewById(R.id.et_findpass_phone);
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.aty_findpass;
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.findpass_iv_back:
                finish();
                break;
            case   R.id.ll_findpass_getpass:
                getData();
                break;
        }
    }



    /**
     * Shows the waiting dialog first, and showData hides it again. callData supplies the raw
     * response string, and OptData turns it into a FindPassAll before calling showData.
     */
    private void getData(){
        showWaiting1();
        new OptData<FindPassAll>(this).readData(new QueryData<FindPassAll>() {
            @Override
            public void showData(FindPassAll t) {
                hideDialog();
                // A null reply only closes the dialog, with no toast. Otherwise a data value above
                // zero, say 1, means the password was sent, and 0 or below means the number is not
                // registered.
                if (t!=null){
                    if (t.getData()>0){
                        ShowUtil.showToast(FindPass.this, "密码已经发到你的手机上");
                    }else{
                        ShowUtil.showToast(FindPass.this,"这个手机号没有注册");
                    }
                }
            }

            @Override
            public String callData(){
                HttpNetRequest httpNetRequest=new HttpNetRequest();
                Map<String,Object> values=new HashMap<>();
                // The number is trimmed but not checked here, so an empty field is sent as an
                // empty string.
                values.put("input_telphone",et_phone.getText().toString().trim());
               String res= httpNetRequest.connect(Url.URL_FINDPASS,values);
                return res;
            }
        },FindPassAll.class);
    }

}
