// Stand-in for the AppsFlyer analytics service: logs what it is handed.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	public static void setAppsFlyerKey(String key) {
		Log.i("AppsFlyer", "key " + key);
	}

	/**
	 * Only logs, whereas the real library sends the tracking to AppsFlyer's servers.
	 */
	public static void sendTracking(Context context) {
		Log.i("AppsFlyer", "tracking " + context.getPackageName());
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i("AppsFlyer", "event " + eventName + " " + eventValues);
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.i("AppsFlyer", "event " + eventName + " " + eventValue);
	}
}
