/*
 * Checks login, binding, logout and the licence screen end to end against the PlatformServer from
 * GameTest. It looks at the game_login table, LoginActivity's static user fields and
 * Launcher.getAccountGuestOrNot. Each test starts from the cleared UserGameId and _AccWay that
 * GameTest sets.
 */
package com.telvinex.gfwx2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.provider.Settings;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTest {

	private long rows() {
		// Counts all stored login rows for every game; each successful login adds one.
		return DatabaseUtils.queryNumEntries(new SQLObj(game).getReadableDatabase(), "game_login");
	}

	@Test
	public void guestLoginStoresTheLoginAndIsAGuest() throws Exception {
		loginAsGuest();
		assertEquals(1, rows());
		// 10001 is the id the server returns for this first guest login.
		assertEquals("10001", LoginActivity.UserGameId);
		assertTrue(Launcher.getAccountGuestOrNot(game));
	}

	@Test
	public void loginUnityOpensTheLoginScreenFromTheGame() {
		// Login_Unity takes no activity, so this first checks that GameTest's game activity is the
		// current Unity activity.
		assertEquals(game, UnityPlayer.currentActivity);
		Launcher.Login_Unity();
		opened(LoginActivity.class);
	}

	@Test
	public void bindingThenAccountLoginIsNotAGuest() throws Exception {
		loginAsGuest();
		Launcher.Binding_Unity();
		BindingActivity binding = opened(BindingActivity.class);
		type(binding, "account", "player1");
		type(binding, "password", "secret");
		view(binding, "button_bind").performClick();
		waitFor(binding::isFinishing);
		assertFalse(Launcher.getAccountGuestOrNot(game));

		// Switching ANDROID_ID makes the next guest login come from another device, so the session
		// is a guest again. Logging in with the bound account then returns the same id, 10001, as
		// the first guest, which shows the binding attached the account to that guest.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
		loginAsGuest();
		assertTrue(Launcher.getAccountGuestOrNot(game));
		Launcher.Login(game);
		LoginActivity login = opened(LoginActivity.class);
		type(login, "account", "player1");
		type(login, "password", "secret");
		view(login, "button_login").performClick();
		waitFor(login::isFinishing);
		assertEquals("10001", LoginActivity.UserGameId);
		assertFalse(Launcher.getAccountGuestOrNot(game));
	}

	@Test
	public void refusedLoginShowsTheServersMessageAndStays() throws Exception {
		Launcher.Login(game);
		LoginActivity login = opened(LoginActivity.class);
		type(login, "account", "nobody");
		type(login, "password", "wrong");
		view(login, "button_login").performClick();
		// Waits on the toast rather than on finishing, since a refused login keeps the screen
		// open.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("帳號或密碼錯誤", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(LoginActivity.UserGameId);
	}

	@Test
	public void logoutForgetsTheLogin() throws Exception {
		loginAsGuest();
		// Creating the screen opened by LogoutAccount is what runs the delete in
		// LoginActivity.onCreate, so opened must come before the rows are counted.
		Launcher.LogoutAccount(game);
		opened(LoginActivity.class);
		assertEquals(0, rows());
		assertNull(LoginActivity.UserGameId);
	}

	@Test
	public void licenceScreenShowsTheTextAndEnablesAgreeing() throws Exception {
		Launcher.Login(game);
		view(opened(LoginActivity.class), "button_licence").performClick();
		LicenceActivity licence = opened(LicenceActivity.class);
		// The wait ends when button1 turns enabled; the text then reads with the "member" kind
		// that LoginActivity passed.
		waitFor(() -> view(licence, "button1").isEnabled());
		assertTrue(view(licence, "button1").isEnabled());
		assertEquals("GFWX2：member 條款", ((TextView) view(licence, "textview1")).getText().toString().trim());
	}
}
