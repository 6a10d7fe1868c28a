// Stand-in for the Flurry analytics service: logs what it is handed.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
	public static void init(Context context, String apiKey) {
		Log.i("Flurry", "init " + apiKey);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i("Flurry", eventId + " " + parameters);
	}
}
