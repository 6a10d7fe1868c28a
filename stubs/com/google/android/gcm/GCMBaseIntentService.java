// Stand-in for Google's GCM client library's intent service: turns the intents that GCM sends into
// callbacks, and keeps the registration id that GCMRegistrar.getRegistrationId returns.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		this.senderIds = senderIds;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (GCMRegistrar.REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				GCMRegistrar.preferences(this).edit().putString("regId", registrationId).commit();
				onRegistered(this, registrationId);
			} else if (intent.hasExtra("unregistered")) {
				String old = GCMRegistrar.getRegistrationId(this);
				GCMRegistrar.preferences(this).edit().remove("regId").commit();
				onUnregistered(this, old);
			} else if (!"SERVICE_NOT_AVAILABLE".equals(error)) {
				onError(this, error);
			} else if (onRecoverableError(this, error)) {
				// Registers again at once, whereas the GCM library schedules the retry with a
				// growing backoff through AlarmManager.
				GCMRegistrar.register(this, senderIds);
			}
		} else if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
			// A non-numeric total throws here, whereas the library logs it instead.
			onDeletedMessages(this, Integer.parseInt(intent.getStringExtra("total_deleted")));
		} else {
			onMessage(this, intent);
		}
	}
}
