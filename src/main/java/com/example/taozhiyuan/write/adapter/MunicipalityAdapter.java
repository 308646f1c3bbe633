package com.example.taozhiyuan.write.adapter;

import android.app.Activity;

/**
 * The municipalities (DirCity) with a tick each: the rows of CitysAdapter.
 */
public class MunicipalityAdapter<T> extends CitysAdapter<T> {
	public MunicipalityAdapter(Activity act) {
		super(act);
	}
}
