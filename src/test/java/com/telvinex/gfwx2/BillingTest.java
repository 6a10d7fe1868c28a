/*
 * Drives the billing screens from the game through Launcher after a guest login, then checks what
 * the PlatformServer from GameTest received and which URL each web screen loaded. Each
 * BillingActivity button leads one way: button opens a WebActivity whose url comes from the
 * server's reply, button2 runs BillingInnerActivity and hands its result back to BillingActivity,
 * and button3 opens the MyCard wallet page.
 */
package com.telvinex.gfwx2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends GameTest {

	/**
	 * Login comes first because BillingActivity refuses to work without a logged-in user, as
	 * notLoggedInIsRefusedAndCloses shows.
	 */
	private BillingActivity openBilling() throws Exception {
		loginAsGuest();
		Launcher.Billing("gem60", "order-7", game);
		return opened(BillingActivity.class);
	}

	private static String loadedUrl(Activity activity) {
		// WebActivity sets the WebView itself as content, so the WebView is the first child of
		// android.R.id.content.
		ViewGroup content = activity.findViewById(android.R.id.content);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void notLoggedInIsRefusedAndCloses() {
		Launcher.Billing_Unity("gem60", "order-7");
		BillingActivity billing = opened(BillingActivity.class);
		assertTrue(billing.isFinishing());
		assertEquals("尚未登入無法使用儲值功能", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPaymentOpensThePageFromTheServersReply() throws Exception {
		view(openBilling(), "button").performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		WebActivity web = opened(WebActivity.class);
		String url = web.getIntent().getStringExtra("url");
		// The pattern pins the address, game code and guest id, and checks only the form of the
		// hash (32 hex digits) and authCode (16 hex digits).
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:18080/pay\\?facId=GFWX2&facMemId=10001&hash=[0-9A-F]{32}&tradeType=web&authCode=[0-9A-F]{16}"));
		assertEquals(url, loadedUrl(web));
	}

	@Test
	public void inAppPaymentClosesTheScreenOnlyWhenPaid() throws Exception {
		BillingActivity billing = openBilling();
		view(billing, "button2").performClick();
		BillingInnerActivity unpaid = opened(BillingInnerActivity.class);
		waitFor(unpaid::isFinishing);
		assertEquals("尚未付款", ShadowToast.getTextOfLatestToast());
		// Each activity here is built separately, so the result code is passed to BillingActivity
		// by hand; the unpaid attempt gives the default code, and billing stays open.
		shadowOf(billing).receiveResult(unpaid.getIntent(), shadowOf(unpaid).getResultCode(), null);
		assertFalse(billing.isFinishing());

		server.setPaid(true);
		view(billing, "button2").performClick();
		BillingInnerActivity paid = opened(BillingInnerActivity.class);
		waitFor(paid::isFinishing);
		// Index 1 is the second billinginner request, the paid one; the first was the unpaid
		// attempt.
		assertEquals("gem60", server.received("billinginner").get(1).get("item"));
		shadowOf(billing).receiveResult(paid.getIntent(), shadowOf(paid).getResultCode(), null);
		assertTrue(billing.isFinishing());
		assertEquals(1, shadowOf(billing).getResultCode());
	}

	@Test
	public void walletOpensTheWalletPageForTheItem() throws Exception {
		view(openBilling(), "button3").performClick();
		assertEquals("http://127.0.0.1:18080/wallet?userid=10001&product=GFWX2&item=gem60&facextra=order-7",
				loadedUrl(opened(MycardWalletActivity.class)));
	}
}
