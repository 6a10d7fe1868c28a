/*
 * Exercises GCMActivity and GCMIntentService under Robolectric. A started service intent is
 * captured from the application and replayed into a built GCMIntentService, and the outcome is
 * observed through log lines under the "Unity" tag and through posted notifications.
 * withPlayServices registers a package named com.google.android.gms before Init, which decides
 * whether registration may start. deliver counts both outputs before and after, so it waits for
 * whichever one the service produces.
 */
package com.Evvovex.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gcm.GCMRegistrar;
import com.telvinex.gfwx2.GameTest;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class GCMTest extends GameTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private GCMActivity withPlayServices() {
		// Only the package name is set, and that is enough for AreSupportGCM to return true here,
		// as withPlayServicesGcmIsSupported checks.
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(playServices);
		GCMActivity gcm = GCMActivity.instance();
		gcm.Init("sender-1");
		return gcm;
	}

	private static List<String> unity() {
		// Collects the messages logged under "Unity" in order, so index 0 is the first callback
		// reported.
		return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/** Hands GCMIntentService an intent as the system does, and waits until it is handled. */
	private void deliver(Intent intent) throws InterruptedException {
		// before counts both outputs, so a single new log line or notification ends the wait.
		// waitFor gives up after about five seconds without failing and leaves the later
		// assertions to report it.
		int before = unity().size() + notifications().size();
		// startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		waitFor(() -> unity().size() + notifications().size() > before);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	private Intent receive(String extra, String value) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(extra, value);
	}

	@Test
	public void withoutPlayServicesNothingRegisters() {
		// No package was installed, so support is denied and a dialog is shown; the later GetRegid
		// must then start no service and report nothing to Unity.
		assertFalse(GCMActivity.instance().AreSupportGCM());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		GCMActivity.instance().GetRegid();
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(unity().isEmpty());
	}

	@Test
	public void withPlayServicesGcmIsSupported() {
		assertTrue(withPlayServices().AreSupportGCM());
	}

	@Test
	public void registrationReachesUnityAndIsKept() throws Exception {
		GCMActivity gcm = withPlayServices();
		gcm.GetRegid();
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		deliver(registration);
		String id = GCMRegistrar.getRegistrationId(app);
		// The stored registration id contains the sender passed to Init in withPlayServices.
		assertTrue(id.contains("sender-1"));
		assertEquals("DcGCMManager.onGetRegId(" + id + ")", unity().get(0));

		// With an id already stored, a second GetRegid starts no new service and reports the kept
		// id straight away as the second Unity line.
		gcm.GetRegid();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("DcGCMManager.onGetRegId(" + id + ")", unity().get(1));
	}

	@Test
	public void unregistrationReachesUnity() throws Exception {
		GCMActivity gcm = withPlayServices();
		gcm.GetRegid();
		deliver(shadowOf(app).getNextStartedService());
		String id = GCMRegistrar.getRegistrationId(app);
		// unregID starts another service intent; delivering it reports the old id through
		// onUnRegId and leaves the stored id as the empty string.
		gcm.unregID();
		deliver(shadowOf(app).getNextStartedService());
		assertEquals("DcGCMManager.onUnRegId(" + id + ")", unity().get(1));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void messageBecomesANotification() throws Exception {
		// A plain RECEIVE intent with a message extra becomes a notification titled "GFWX2"
		// without any registration first.
		deliver(receive("message", "A gift is waiting"));
		Notification notification = notifications().get(0);
		assertEquals("GFWX2", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("A gift is waiting", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void deletedMessagesAreBroadcastAndNotified() throws Exception {
		// total_deleted is passed as a string; one text built from it is both shown as a
		// notification and broadcast through CommonUtilities.DISPLAY_MESSAGE_ACTION.
		deliver(receive("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		String text = "From GCM: server deleted 3 pending messages!";
		assertEquals(text, notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, broadcast.getAction());
		assertEquals(text, broadcast.getStringExtra("message"));
	}

	@Test
	public void errorReachesUnity() throws Exception {
		// An error extra on a REGISTRATION intent reaches Unity as onError carrying the error code
		// unchanged.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		assertEquals("DcGCMManager.onError(ACCOUNT_MISSING)", unity().get(0));
	}
}
