// Stand-in for Google's GCM client library together with Google's push server (shut down): register and
// unregister make or drop a registration id for this app and sender, and hand the app's GCM service
// the intent that GCM would send.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.UUID;

public final class GCMRegistrar {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	public static void checkDevice(Context context) {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS)
			throw new UnsupportedOperationException("Device does not have Google Play services");
	}

	public static void checkManifest(Context context) {
		if (service(context, new Intent(REGISTRATION)) == null)
			throw new IllegalStateException("No service in the manifest handles " + REGISTRATION);
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		String id = context.getPackageName() + ":" + String.join(",", senderIds) + ":" + UUID.randomUUID();
		context.startService(service(context, new Intent(REGISTRATION).putExtra("registration_id", id)));
	}

	public static void unregister(Context context) {
		context.startService(service(context, new Intent(REGISTRATION).putExtra("unregistered", context.getPackageName())));
	}

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	private static Intent service(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
		return info == null ? null : intent.setClassName(context, info.serviceInfo.name);
	}
}
