package com.example.taozhiyuan.write.adapter;

import android.app.Activity;

/**
 * The cities already chosen (DirCity) with a tick each: the rows of CitysAdapter.
 */
public class AlreadySelectAdapter<T> extends CitysAdapter<T> {
	public AlreadySelectAdapter(Activity act) {
		super(act);
	}
}
