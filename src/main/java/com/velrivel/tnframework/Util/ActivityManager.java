/*
 * Keeps a single shared stack of open activities so code can reach the top one, drop one, or
 * finish them all. pushActivity adds to the stack and creates it on first use, removeActivity
 * finishes an activity and takes it off, and exitStack pops and finishes them from the top down.
 */
package com.velrivel.tnframework.Util;

import android.app.Activity;

import java.util.Stack;

public class ActivityManager {
	private static ActivityManager instance = null;
	private Stack<Activity> activityStack = null;

	private ActivityManager() {
	}

	public static ActivityManager getinstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity actvity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.push(actvity);
	}

	public Activity getTopActivity() {
		return activityStack.peek();
	}

	public void removeActivity(Activity activity) {
		if (activityStack != null && activityStack.size() > 0 && activity != null) {
			// An activity that is already finishing is not finished again, but it still leaves
			// the stack.
			if (!activity.isFinishing()) {
				activity.finish();
			}
			activityStack.remove(activity);
		}
	}

	public Activity getActivity(Activity activity) {
		Activity Result = null;
		if (activityStack != null && activityStack.size() > 0) {
			// indexOf matches by equals, so the result is the stored element equal to the
			// argument, or null when none is stored or the stack is empty.
			int index = activityStack.indexOf(activity);
			if (index >= 0) {
				Result = activityStack.get(index);
			}
		}
		return Result;
	}

	/**
	 * Returns the live stack itself, which is null until the first push, so changes made through
	 * it affect the manager.
	 */
	public Stack<Activity> getStackActivity() {
		return activityStack;
	}

	public void exitStack() {
		if (activityStack != null) {
			while (activityStack.size() > 0) {
				Activity activity = activityStack.pop();
				// A null entry ends the loop early and leaves any activities below it on the stack
				// unfinished.
				if (activity == null) {
					return;
				}
				activity.finish();
			}
		}
	}
}
