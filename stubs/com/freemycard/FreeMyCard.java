// Stand-in for the FreeMyCard reward service: a mission is taken once the service was initialized.
package com.freemycard;

import android.content.Context;
import android.util.Log;

public class FreeMyCard {
	private static boolean initialized = false;

	public static void Initialize(Context context, boolean debug, boolean showLog) {
		initialized = true;
	}

	public static class Connect {
		public static void SubmitMissionComplete(Context context, String missionId1, String missionId2, FreeMyCardNotifier notifier) {
			Log.i("FreeMyCard", "mission " + missionId1 + " " + missionId2);
			if (initialized)
				notifier.connectSuccess();
			else
				notifier.connectFailure();
		}
	}
}
