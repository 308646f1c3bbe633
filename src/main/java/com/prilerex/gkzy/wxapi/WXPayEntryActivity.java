/*
 * Activity whose onCreate only calls the superclass, handling no intent or result.
 */
package com.prilerex.gkzy.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
