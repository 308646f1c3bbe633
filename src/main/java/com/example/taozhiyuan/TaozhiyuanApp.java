package com.example.taozhiyuan;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that register themselves, so that "home" (exit) can close them all and return
 * to the page below them. A plain singleton, not an Application; exit() ends no process.
 */
public class TaozhiyuanApp {

	private static TaozhiyuanApp instance;

	// Weak, so screens that finished on their own are not kept alive by the list.
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private TaozhiyuanApp() {
	}

	public static synchronized TaozhiyuanApp getInstance() {
		if (instance == null) {
			instance = new TaozhiyuanApp();
		}
		return instance;
	}

	/** Registers a screen for exit(). */
	public synchronized void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/** Finishes every registered screen that is still open and forgets them all. */
	public synchronized void exit() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
