/*
 * Checks the calls Launcher offers the game for reporting: charges and events are posted with the
 * stored login, profile picture URLs come back for each uid, and file data round-trips through
 * GFUtil. posted waits for the first form at an endpoint and compares its G_GameId and
 * G_AcceptToken with a row read from game_login, so it relies on a single stored login.
 */
package com.telvinex.gfwx2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RecordsTest extends GameTest {

	private Map<String, String> posted(String endpoint) throws Exception {
		waitFor(() -> !server.received(endpoint).isEmpty());
		Map<String, String> form = server.received(endpoint).get(0);
		Cursor login = new SQLObj(game).getReadableDatabase().rawQuery("select G_GameId,G_AcceptToken from game_login", null);
		login.moveToFirst();
		assertEquals(login.getString(0), form.get("G_GameId"));
		assertEquals(login.getString(1), form.get("G_AcceptToken"));
		login.close();
		return form;
	}

	@Test
	public void chargeReachesTheServerWithTheLogin() throws Exception {
		loginAsGuest();
		Launcher.recordCharge(game, "order-1", "gem60", "60 gems", "TWD", 2, 30f);
		Map<String, String> form = posted("revenue");
		assertEquals("gem60", form.get("G_name"));
		// The quantity 2 arrives as the string "2"; only the fields checked here are pinned.
		assertEquals("2", form.get("G_amount"));
	}

	@Test
	public void eventReachesTheServerWithTheLogin() throws Exception {
		loginAsGuest();
		Launcher.recordEvent(game, "level", "stage", "3");
		// The event's key and value are sent together as "[stage]3", and the same call also logs
		// to the "Analytics" tag.
		assertEquals("[stage]3", posted("event").get("value"));
		assertEquals("YOUR_GA_TRACKING_ID {stage=3}", ShadowLog.getLogsForTag("Analytics").get(0).msg);
	}

	@Test
	public void withoutALoginNothingIsPosted() throws Exception {
		// G_Game is set by hand because no LoginActivity was created. With UserGameId still null,
		// neither call may post, and the fixed sleep gives any request time to arrive before the
		// check.
		LoginActivity.G_Game = "GFWX2";
		Launcher.recordCharge(game, "order-1", "gem60", "60 gems", "TWD", 2, 30f);
		Launcher.recordEvent(game, "level", "stage", "3");
		Thread.sleep(300);
		assertTrue(server.received("revenue").isEmpty());
		assertTrue(server.received("event").isEmpty());
	}

	@Test
	public void profilePicturesComeBackForEachUid() throws Exception {
		loginAsGuest();
		assertEquals("http://127.0.0.1:18080/pic/10001.png,http://127.0.0.1:18080/pic/10002.png",
				Launcher.getUserProfilepic(game, "10001,10002"));
		// Example: one uid plus forty more makes 41 uids, and one URL comes back for each of them.
		String uids = "10001" + ",10002".repeat(40);
		assertEquals(41, Launcher.getUserProfilepic(game, uids).split(",").length);
	}

	@Test
	public void freeMycardMissionCompletes() {
		Launcher.FreeMycardMissonComplete(game);
		assertEquals("FreeMycard call ok", ShadowLog.getLogsForTag("G+").get(0).msg);
	}

	@Test
	public void fileDataReadsBackOnlyWithItsKey() {
		// Saving returns null here; reading with the same key gives the text back, and a different
		// key gives null.
		assertNull(GFUtil.FileDataSave("gamekey1", "gfwx2", "save.dat", "level=3;gold=120"));
		assertEquals("level=3;gold=120", GFUtil.FileDataRead("gamekey1", "gfwx2", "save.dat"));
		assertNull(GFUtil.FileDataRead("otherkey", "gfwx2", "save.dat"));
	}
}
