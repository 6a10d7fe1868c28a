/*
 * Lets a logged-in player send typed text: each tap on button_send posts the game code,
 * LoginActivity.UserGameId and the encoded feedback_text to feedbackUrl. On kind 1, handler closes
 * the screen with the reply's message; otherwise it keeps the screen open and shows the error.
 * Nothing is checked on the device, so an empty text is still sent, and ServiceAndFacebookTest
 * shows the server refusing it.
 */
package com.telvinex.gfwx2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.net.URLEncoder;

/**
 * Online service: sends the user's text to the platform.
 */
public class FeedBackActivity extends Activity {

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if (data.getInt("kind") == 1) {
				Toast.makeText(getApplicationContext(), GFUtil.retTemp.optString("Message"), Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), data.getString("Message"), Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResources().getIdentifier("layout_feedback", "layout", getPackageName()));
		findViewById(getResources().getIdentifier("button_send", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Only the text is URL-encoded, so an entry like "a & b" reaches the server as
					// one field.
					String content = String.format("G_Game=%s&G_GameId=%s&text=%s", LoginActivity.G_Game,
							LoginActivity.UserGameId, URLEncoder.encode(LoginActivity.text(FeedBackActivity.this, "feedback_text"), "utf-8"));
					GFUtil.makeRequestToServer(handler, LoginActivity.feedbackUrl, content, 1);
				} catch (Exception e) {
					Log.e("G+", e.toString());
				}
			}
		});
	}
}
