package com.telvinex.gfwx2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.telvinex.gfwx2.server.PlatformServer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game running with the platform server stand-in, as each test starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected PlatformServer server;
	protected Activity game;

	@Before
	public void startGame() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		server = new PlatformServer(context.getString(context.getResources().getIdentifier("G_Server", "string", context.getPackageName())));
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		LoginActivity.UserGameId = null;
		LoginActivity._AccWay = 0;
		game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the requests' threads and the main looper run until done holds, for five seconds at most. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Creates the activity that was started last, which must be of the given type. */
	protected static <T extends Activity> T opened(Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void type(Activity activity, String id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	protected static android.view.View view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	/** Logs in as a guest through Launcher, as the game does. */
	protected LoginActivity loginAsGuest() throws InterruptedException {
		Launcher.Login(game);
		LoginActivity login = opened(LoginActivity.class);
		view(login, "button_guest").performClick();
		waitFor(login::isFinishing);
		return login;
	}
}
