/*
 * Loads the game code and server address from string resources into static fields that the other
 * screens read to build their requests, then offers guest login, account login and the licence
 * screen. A login tap posts the device's ANDROID_ID and game code, plus account and password for
 * account login, to loginUrl. On success, handler stores the returned id and token as a new
 * game_login row, sets UserGameId and _AccWay, and closes. The URLs are filled only in onCreate,
 * so this screen must have been created in the process before any screen that reads them.
 */
package com.telvinex.gfwx2;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * Guest or account login on the platform. Holds the settings and the logged-in user that the
 * other screens read.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Process-wide state, set by onCreate and by handler here and read directly by the billing,
	 * binding, feedback and wallet screens; each stays null until this activity has been created.
	 */
	public static String G_Game = null;
	public static String loginUrl = null;
	public static String bindingUrl = null;
	public static String licenceUrl = null;
	public static String RevenueUrl = null;
	public static String EventUrl = null;
	public static String profilepicUrl = null;
	public static String billingPointUrl = null;
	public static String billingInnerUrl = null;
	public static String mycardWalletUrl = null;
	public static String feedbackUrl = null;

	public static String UserGameId = null;
	/** 0 for a guest, 1 for an account. */
	public static int _AccWay = 0;
	public static JSONArray chargeData = null;

	/**
	 * handler compares the reply's "caseType" with CASE_GUEST to set _AccWay, so a guest login
	 * gives 0 and anything else gives 1.
	 */
	private static final int CASE_GUEST = 1;
	private static final int CASE_ACCOUNT = 2;

	/**
	 * The device's ANDROID_ID identifies the guest, so changing it gives a different guest, as
	 * LoginTest shows by switching it.
	 */
	public static String getUniqueID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// Any kind but 1 only shows the error text and keeps the screen open so the player can
			// retry.
			if (data.getInt("kind") != 1) {
				Toast.makeText(getApplicationContext(), data.getString("Message"), Toast.LENGTH_LONG).show();
				return;
			}
			try {
				// getString throws if the reply lacks G_GameId or G_AcceptToken; the catch then
				// shows the exception as a toast, and the screen stays open with nothing stored.
				String gameId = GFUtil.retTemp.getString("G_GameId");
				ContentValues row = new ContentValues();
				row.put("G_Game", G_Game);
				row.put("G_GameId", gameId);
				row.put("G_AcceptToken", GFUtil.retTemp.getString("G_AcceptToken"));
				// Each login inserts a new row instead of replacing the old one; BindingActivity
				// takes the row with the largest _ID as the current login.
				new SQLObj(LoginActivity.this).getWritableDatabase().insert("game_login", null, row);
				// UserGameId is what billing, feedback and the wallet page send as the player's
				// id.
				UserGameId = gameId;
				_AccWay = data.getInt("caseType") == CASE_GUEST ? 0 : 1;
				finish();
			} catch (Exception e) {
				Log.e("G+", e.toString());
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		G_Game = getString(getResources().getIdentifier("G_Game", "string", getPackageName()));
		String server = getString(getResources().getIdentifier("G_Server", "string", getPackageName()));
		loginUrl = server + "login";
		bindingUrl = server + "binding";
		licenceUrl = server + "licence";
		RevenueUrl = server + "revenue";
		EventUrl = server + "event";
		profilepicUrl = server + "profilepic";
		billingPointUrl = server + "billingpoint";
		billingInnerUrl = server + "billinginner";
		mycardWalletUrl = server + "wallet";
		feedbackUrl = server + "feedback";

		// A "logout" extra deletes every stored login of this game and clears UserGameId before
		// the form is shown; _AccWay is left as it was.
		if ("logout".equals(getIntent().getStringExtra("extra"))) {
			new SQLObj(this).getWritableDatabase().delete("game_login", "G_Game=?", new String[] { G_Game });
			UserGameId = null;
		}

		setContentView(getResources().getIdentifier("layout_login", "layout", getPackageName()));
		// Each button is found by resource name and shares onClick, which tells them apart with
		// getResourceEntryName.
		for (String name : new String[] { "button_login", "button_guest", "button_licence" })
			findViewById(getResources().getIdentifier(name, "id", getPackageName())).setOnClickListener(this);

		// caller's display rotation: 0, 90 or 180 degrees -> landscape, otherwise reverse landscape
		int orientation = getIntent().getIntExtra("orientation", Surface.ROTATION_0);
		// Example: ROTATION_270 from the caller gives reverse landscape, while a missing extra
		// defaults to ROTATION_0 and gives landscape.
		if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_180)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	}

	@Override
	public void onClick(View v) {
		String name = getResources().getResourceEntryName(v.getId());
		if (name.equals("button_licence")) {
			Intent intent = new Intent(this, LicenceActivity.class);
			intent.putExtra("kind", "member");
			// The caller's orientation extra is forwarded unchanged, defaulting to ROTATION_0.
			intent.putExtra("orientation", getIntent().getIntExtra("orientation", Surface.ROTATION_0));
			startActivity(intent);
			return;
		}
		try {
			// Both logins share the device id and game code, which are sent unencoded; only
			// account login appends the encoded credentials.
			String content = String.format("G_unique=%s&G_Game=%s", getUniqueID(this), G_Game);
			if (name.equals("button_guest")) {
				GFUtil.makeRequestToServer(handler, loginUrl, content, CASE_GUEST);
			} else {
				content += "&account=" + URLEncoder.encode(text(this, "account"), "utf-8")
						+ "&password=" + URLEncoder.encode(text(this, "password"), "utf-8");
				GFUtil.makeRequestToServer(handler, loginUrl, content, CASE_ACCOUNT);
			}
		} catch (Exception e) {
			Log.e("G+", e.toString());
		}
	}

	/**
	 * Finds an EditText by resource name in the given activity and returns its text;
	 * BindingActivity and FeedBackActivity reuse it. It throws if the id is missing or does not
	 * name an EditText.
	 */
	static String text(Activity activity, String id) {
		int view = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
		return ((EditText) activity.findViewById(view)).getText().toString();
	}
}
