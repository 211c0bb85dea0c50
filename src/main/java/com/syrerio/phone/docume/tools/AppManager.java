package com.syrerio.phone.docume.tools;

import android.app.Activity;

import java.util.Stack;

/**
 * The phone app's open screens, in the order they were created. Each screen adds itself in
 * onCreate and pops itself in onDestroy.
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** Puts activity on top; an activity already held is moved there. */
	public synchronized void addActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		activityStack.remove(activity);
		activityStack.push(activity);
	}

	/** Forgets activity, wherever it is in the stack. */
	public synchronized void pop(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
		}
	}
}
