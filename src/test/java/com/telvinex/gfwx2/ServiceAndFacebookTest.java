/*
 * Checks the feedback screen against the PlatformServer and the two Facebook paths of
 * FbUtilsActivity, whose dialogs are observed through log lines under the "Facebook" tag.
 * sendFeedback logs in as a guest first so that UserGameId is set, then waits for the first toast,
 * which both branches of FeedBackActivity's handler show.
 */
package com.telvinex.gfwx2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ServiceAndFacebookTest extends GameTest {

	private FeedBackActivity sendFeedback(String text) throws Exception {
		loginAsGuest();
		Launcher.OnlineServices(game);
		FeedBackActivity feedback = opened(FeedBackActivity.class);
		type(feedback, "feedback_text", text);
		view(feedback, "button_send").performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return feedback;
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		// The & stays inside one field because FeedBackActivity URL-encodes the text.
		assertTrue(sendFeedback("cannot buy gems & more").isFinishing());
		assertEquals("已收到您的意見", ShadowToast.getTextOfLatestToast());
		assertEquals("cannot buy gems & more", server.received("feedback").get(0).get("text"));
		assertEquals("10001", server.received("feedback").get(0).get("G_GameId"));
	}

	@Test
	public void emptyFeedbackShowsTheRefusalAndStays() throws Exception {
		// An empty text is still sent; the server's refusal is shown and the screen stays open.
		assertFalse(sendFeedback("").isFinishing());
		assertEquals("請輸入內容", ShadowToast.getTextOfLatestToast());
	}

	private static String facebook() {
		return ShadowLog.getLogsForTag("Facebook").get(0).msg;
	}

	@Test
	public void inviteHandsItsExtrasToTheInviteDialog() {
		Launcher.InviteFBFriend(game, "https://app.link/x", "https://img/p.png");
		// FbUtilsActivity finishes in onCreate whatever the dialog does, so isFinishing is true
		// right after creation.
		assertTrue(opened(FbUtilsActivity.class).isFinishing());
		assertEquals("invite https://app.link/x https://img/p.png", facebook());
	}

	@Test
	public void shareLinkHandsItsExtrasToTheShareDialog() {
		Launcher.ShareLinkToFb("https://game/x", "https://img/s.png", "Title", "Come play");
		assertTrue(opened(FbUtilsActivity.class).isFinishing());
		assertEquals("share https://game/x https://img/s.png Title Come play", facebook());
	}
}
