package net.valmemex.tmsearch.controller.activity.crashexception;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * The application class named in the manifest. It keeps itself as the process-wide instance and
 * holds the activities that register with it.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	//添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
