/*
 * Builds a form body from LoginActivity's static game id and game code plus the intent's "item"
 * and "facextra" extras, hands it to GFUtil.makeRequestToServer together with handler, and shows
 * no layout. The outcome reaches the caller only as the activity result or a toast.
 */
package com.telvinex.gfwx2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Buys the "item" extra in the app for the logged-in user. A paid answer gives result 1.
 */
public class BillingInnerActivity extends Activity {

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if (data.getInt("kind") == 1) {
				setResult(1);
			} else {
				Toast.makeText(getApplicationContext(), data.getString("Message"), Toast.LENGTH_LONG).show();
			}
			// Both branches finish, so an unpaid or failed reply also closes the screen, and the
			// caller then sees the default result code instead of 1.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String content = String.format("G_GameId=%s&G_Game=%s&item=%s&facextra=%s", LoginActivity.UserGameId,
				LoginActivity.G_Game, getIntent().getStringExtra("item"), getIntent().getStringExtra("facextra"));
		GFUtil.makeRequestToServer(handler, LoginActivity.billingInnerUrl, content, 1);
	}
}
