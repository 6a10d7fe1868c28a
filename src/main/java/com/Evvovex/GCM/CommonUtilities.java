package com.Evvovex.GCM;

import android.content.Context;
import android.content.Intent;

/**
 * Helpers shared by the GCM classes.
 */
public final class CommonUtilities {

	/** Broadcast that GCMActivity's receiver listens for; its "message" extra is the text. */
	static final String DISPLAY_MESSAGE_ACTION = "com.Evvovex.GCM.DISPLAY_MESSAGE";

	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}
}
