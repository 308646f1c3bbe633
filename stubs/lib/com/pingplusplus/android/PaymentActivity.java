// Stand-in for the Ping++ SDK's PaymentActivity (com.pingplusplus.android, not served by any registry). Billing
// stand-in: no payment channel is reached and nothing is ever paid; it finishes at once with RESULT_OK and
// pay_result "cancel", as the SDK answers a payment the user did not complete.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "cancel");
        result.putExtra("error_msg", "user_cancelled");
        result.putExtra("extra_msg", "未完成支付");
        setResult(RESULT_OK, result);
        finish();
    }
}
