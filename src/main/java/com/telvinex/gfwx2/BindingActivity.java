/*
 * Reads the newest stored login for the current game from game_login and sends its id and token
 * with the typed account and password to LoginActivity.bindingUrl. bind runs on each tap of the
 * bind button. On kind 1, handler marks the session as an account and closes the screen; on any
 * other kind it shows the error and leaves the form open for another try.
 */
package com.telvinex.gfwx2;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.net.URLEncoder;

/**
 * Binds the logged-in guest to an account and password.
 */
public class BindingActivity extends Activity {

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// The success toast text comes from GFUtil.retTemp rather than from the message
			// bundle. Setting _AccWay to 1 is what makes Launcher.getAccountGuestOrNot report the
			// user as no longer a guest, as LoginTest checks.
			if (data.getInt("kind") == 1) {
				LoginActivity._AccWay = 1;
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

		setContentView(getResources().getIdentifier("layout_binding", "layout", getPackageName()));
		findViewById(getResources().getIdentifier("button_bind", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
	}

	private void bind() {
		// Autoincrement ids grow with each insert, so ordering by _ID descending puts the newest
		// login first for moveToFirst. An empty result means nobody has logged in for this game.
		Cursor cursor = new SQLObj(this).getWritableDatabase().rawQuery("select G_GameId,G_AcceptToken from game_login where G_Game=? order by _ID desc", new String[] { LoginActivity.G_Game });
		try {
			if (!cursor.moveToFirst()) {
				Toast.makeText(getApplicationContext(), "尚未登入無法綁定帳號", Toast.LENGTH_SHORT).show();
				return;
			}
			// The token, account and password go through URLEncoder so that characters such as &
			// or = in them cannot split the form; the game code and id are inserted as they are.
			String content = String.format("G_Game=%s&G_GameId=%s&G_AcceptToken=%s&account=%s&password=%s",
					LoginActivity.G_Game, cursor.getString(0), URLEncoder.encode(cursor.getString(1), "utf-8"),
					URLEncoder.encode(LoginActivity.text(this, "account"), "utf-8"),
					URLEncoder.encode(LoginActivity.text(this, "password"), "utf-8"));
			GFUtil.makeRequestToServer(handler, LoginActivity.bindingUrl, content, 1);
		} catch (Exception e) {
			Log.e("G+", e.toString());
		} finally {
			cursor.close();
		}
	}
}
