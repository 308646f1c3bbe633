// Stand-in for the older screens' Alipay payment screen com.apply.zhifubao.PayDemoActivity (not in the tree, no
// registry serves it). Billing stand-in: no payment is made and nothing is marked paid; it says so and finishes.
package com.apply.zhifubao;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class PayDemoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "支付宝支付不可用，未完成支付", Toast.LENGTH_SHORT).show();
        finish();
    }
}
