/*
 * Shows the shortest start of the game with the platform: create the PlatformServer from the
 * G_Server string, set up the Unity activity, call Launcher.Login_Unity and open whatever screen
 * it started. It asserts nothing and only prints the opened screen's name.
 */
package com.telvinex.gfwx2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telvinex.gfwx2.server.PlatformServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start: the game's part, as its Unity script does it, with the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PlatformServer server = new PlatformServer(app.getString(app.getResources().getIdentifier("G_Server", "string", app.getPackageName())));
		// The Unity activity must be set up before Login_Unity, which takes no activity argument.
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();

		Launcher.Login_Unity();

		// Idling the main looper lets the started activity be recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The screen class is loaded by name from the started intent, so the example works for
		// whichever activity Login_Unity opens.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("opened " + Robolectric.buildActivity(screen, intent).setup().get().getLocalClassName());
		// The server is stopped by hand since this class has no @After method.
		server.stop();
	}
}
