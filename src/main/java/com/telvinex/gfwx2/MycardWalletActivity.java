package com.telvinex.gfwx2;

/**
 * The platform's MyCard wallet page for the logged-in user and the "item" and "facextra" extras.
 */
public class MycardWalletActivity extends WebActivity {

	@Override
	protected String url() {
		return String.format("%s?userid=%s&product=%s&item=%s&facextra=%s", LoginActivity.mycardWalletUrl,
				LoginActivity.UserGameId, LoginActivity.G_Game, getIntent().getStringExtra("item"),
				getIntent().getStringExtra("facextra"));
	}
}
