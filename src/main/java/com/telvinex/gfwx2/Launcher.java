/*
 * Static entry points that a host game calls, either with its own Activity or, in the _Unity
 * variants and the Activity-less overloads, with UnityPlayer.currentActivity. The UI entry points
 * post to the UI thread and start one of the package's activities, passing their arguments as
 * Intent extras; Login and LogoutAccount share LoginActivity and differ by the "extra" value.
 * recordCharge and recordEvent report to analytics SDKs and to the game server, reading the newest
 * stored login for LoginActivity.G_Game from the game_login table and posting through
 * GFUtil.makeRequestToServer with no handler. getUserProfilepic instead makes a blocking,
 * hash-signed POST and returns the server's Message text.
 */
package com.telvinex.gfwx2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.freemycard.FreeMyCard;
import com.freemycard.FreeMyCardNotifier;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Launcher {
	/**
	 * The display rotation is read on the calling thread before posting and passed as the
	 * "orientation" extra, and "extra" is set to "login" so LoginActivity receives both.
	 */
	public static void Login( Activity mActivity){
		final Activity activity = mActivity;
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		final int rotation = display.getRotation();
		
		Log.e("G+", String.format("==> %d", rotation));
		
		mActivity.runOnUiThread(new Runnable(){ public void run(){
			AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
			AppsFlyerLib.sendTracking(activity.getApplicationContext());
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("extra", "login");
			intent.putExtra("orientation", rotation);
			// NO_ANIMATION suppresses the transition when the login screen opens over the game.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivity(intent);
		}});
	}
	/**
	 * Same launch as Login but from the current Unity activity, and it sends only the orientation,
	 * without the "extra" value.
	 */
	public static void Login_Unity(){
		final Activity unityActivity = UnityPlayer.currentActivity;
		Display display = unityActivity.getWindowManager().getDefaultDisplay();
		final int rotation = display.getRotation();
		
		Log.e("G+", String.format("==> %d", rotation));
		
		unityActivity.runOnUiThread(new Runnable(){ public void run(){
			AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
			AppsFlyerLib.sendTracking(unityActivity.getApplicationContext());
			Intent intent = new Intent(unityActivity, LoginActivity.class);
			intent.putExtra("orientation", rotation);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			unityActivity.startActivity(intent);
		}});
	}
	
	/**
	 * item and facextra are forwarded unchanged to BillingActivity, with the start posted to the
	 * UI thread.
	 */
	public static void Billing(final String item, final String facextra, Activity mActivity){
		final Activity activity = mActivity;
		mActivity.runOnUiThread(new Runnable(){ public void run(){
			Intent intent = new Intent(activity, BillingActivity.class);
			intent.putExtra("item", item);
			intent.putExtra("facextra", facextra);
			activity.startActivity(intent);
		}});
	}
	public static void Billing_Unity(final String item, final String facextra){
		final Activity unityActivity = UnityPlayer.currentActivity;
		unityActivity.runOnUiThread(new Runnable(){ public void run(){
			Intent intent = new Intent(unityActivity, BillingActivity.class);
			intent.putExtra("item", item);
			intent.putExtra("facextra", facextra);
			unityActivity.startActivity(intent);
		}});
	}
	
	/**
	 * Opens BindingActivity with no extras.
	 */
	public static void Binding(Activity mActivity){
		final Activity activity = mActivity;
		mActivity.runOnUiThread(new Runnable(){ public void run(){
			Intent intent = new Intent(activity, BindingActivity.class);
			activity.startActivity(intent);
		}});
	}
	public static void Binding_Unity(){
		final Activity unityActivity = UnityPlayer.currentActivity;
		unityActivity.runOnUiThread(new Runnable(){ public void run(){
			Intent intent = new Intent(unityActivity, BindingActivity.class);
			unityActivity.startActivity(intent);
		}});
	}
	
	/**
	 * Tags the FbUtilsActivity launch with Method "Invite" and passes both URLs as extras.
	 */
	public static void InviteFBFriend(Activity mActivity, final String appLinkUrl, final String previewImageUrl){
		final Activity activity = mActivity;
		mActivity.runOnUiThread(new Runnable(){ public void run(){
			Intent intent = new Intent(activity, FbUtilsActivity.class);
			intent.putExtra("Method", "Invite");
			intent.putExtra("appLinkUrl", appLinkUrl);
			intent.putExtra("previewImageUrl", previewImageUrl);
			activity.startActivity(intent);
		}});
	}
	/**
	 * Unity overload, told apart from the one above only by the missing Activity parameter.
	 */
	public static void InviteFBFriend(final String appLinkUrl, final String previewImageUrl){
		final Activity unityActivity = UnityPlayer.currentActivity;
		unityActivity.runOnUiThread(new Runnable(){ public void run(){
			Intent intent = new Intent(unityActivity, FbUtilsActivity.class);
			intent.putExtra("Method", "Invite");
			intent.putExtra("appLinkUrl", appLinkUrl);
			intent.putExtra("previewImageUrl", previewImageUrl);
			unityActivity.startActivity(intent);
		}});
	}
	
	/**
	 * Same launch path as InviteFBFriend, with Method "ShareLink" and four content extras.
	 */
	public static void ShareLinkToFb(Activity mActivity, final String contentUrl
											  , final String imageUrl
											  , final String contentTitle
											  , final String contentDescription){
		final Activity activity = mActivity;
		mActivity.runOnUiThread(new Runnable(){ public void run(){
			Intent intent = new Intent(activity, FbUtilsActivity.class);
			intent.putExtra("Method", "ShareLink");
			intent.putExtra("contentUrl", contentUrl);
			intent.putExtra("imageUrl", imageUrl);
			intent.putExtra("contentTitle", contentTitle);
			intent.putExtra("contentDescription", contentDescription);
			activity.startActivity(intent);
		}});
	}
	public static void ShareLinkToFb(final String contentUrl
									, final String imageUrl
									, final String contentTitle
									, final String contentDescription){
		final Activity unityActivity = UnityPlayer.currentActivity;
		unityActivity.runOnUiThread(new Runnable(){ public void run(){
			Intent intent = new Intent(unityActivity, FbUtilsActivity.class);
			intent.putExtra("Method", "ShareLink");
			intent.putExtra("contentUrl", contentUrl);
			intent.putExtra("imageUrl", imageUrl);
			intent.putExtra("contentTitle", contentTitle);
			intent.putExtra("contentDescription", contentDescription);
			unityActivity.startActivity(intent);
		}});
	}

	/**
	 * Reuses LoginActivity with "extra" set to "logout" and, unlike Login, sends no orientation
	 * extra.
	 */
	public static void LogoutAccount(Activity mActivity){
		final Activity activity = mActivity;
		mActivity.runOnUiThread(new Runnable(){ public void run(){
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("extra", "logout");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivity(intent);
		}});
		
	}
	
	/**
	 * Returns true exactly when LoginActivity._AccWay is 0; any other value gives false.
	 */
	public static boolean getAccountGuestOrNot(Activity mActivity){
		if (LoginActivity._AccWay == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Reports a purchase to AppsFlyer with sum as revenue and dollarkind as currency, then posts
	 * it to RevenueUrl; any exception, including URLEncoder.encode throwing on a null Token when
	 * no login row exists, is logged and ends the method before the server post.
	 */
	public static void recordCharge(Activity mActivity, final String ID, final String name, final String detail, final String dollarkind, final int amount, final float sum){
		
		try
		{
			
			AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
			AppsFlyerLib.sendTracking(mActivity.getApplicationContext());

		    Map<String, Object> eventValue = new HashMap<String, Object>();
		    eventValue.put("af_revenue", sum);
	        eventValue.put("af_description", name);
	        eventValue.put("af_destination_a", detail);
	        eventValue.put("af_currency", dollarkind);
		    AppsFlyerLib.trackEvent(mActivity, ID, eventValue); 
			
			String Gameid = null;
			String Token = null;
			
			SQLObj helper = new SQLObj(mActivity);
			SQLiteDatabase db = helper.getWritableDatabase();
			
			// Rows for the current game come newest first, ordered by _ID descending.
			Cursor cursor = db.rawQuery("select G_GameId,G_AcceptToken from game_login where G_Game=? order by _ID desc", new String[]{LoginActivity.G_Game});
			
			int rows_num = cursor.getCount();
			if(rows_num <= 0){
				cursor.close();
			}
			else{
				// only the newest login row is used
				cursor.moveToFirst(); 
				for (int i = 0; i < rows_num; i++) {
					Gameid = cursor.getString(0);
		        	Token = cursor.getString(1);
		        }
			}
			
			cursor.close();
			
			// Gameid and G_Game go in unencoded while the token, ID, name, detail and currency are
			// URL-encoded; %f prints six decimals, so a sum of 4.99f becomes "4.990000".
			String content = String.format("G_unique=%s&G_GameId=%s&G_Game=%s&G_AcceptToken=%s&G_Device=1&G_Id=%s&G_name=%s&G_detail=%s&G_money_kind=%s&G_amount=%d&G_money=%f"
			, LoginActivity.getUniqueID(mActivity), Gameid, LoginActivity.G_Game, URLEncoder.encode(Token, "utf-8"), URLEncoder.encode(ID, "utf-8"), URLEncoder.encode(name, "utf-8"), URLEncoder.encode(detail, "utf-8"), URLEncoder.encode(dollarkind, "utf-8"), amount, sum );
			
			// The logged body masks the token by replacing its encoded form in the text.
			Log.e("G+revenue",content.replace("G_AcceptToken=" + URLEncoder.encode(Token, "utf-8"), "G_AcceptToken=***"));
			
			// caseType 100 with a null handler means no message is sent back; only GFUtil.retTemp
			// reflects the reply.
			GFUtil.makeRequestToServer(null, LoginActivity.RevenueUrl, content, 100);
		}
		catch ( Exception e)
		{
			Log.e("G+", e.toString());
		}
	}
	
	/**
	 * Sends one event to Google Analytics, AppsFlyer, the game server, Facebook app events and
	 * Flurry; the three try blocks are independent, so a failure in the first, such as no login
	 * row, still lets the Facebook and Flurry logging run.
	 */
	public static void recordEvent(Activity mActivity, final String key, final String name, final String detail){
		// The logger is created outside any try, so an exception here reaches the caller and
		// nothing is logged anywhere.
		AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
		try
		{
			GoogleAnalytics analytics = GoogleAnalytics
					.getInstance(mActivity);

			Tracker tracker = analytics.newTracker("YOUR_GA_TRACKING_ID");
	
			// The hit carries name and detail as one raw parameter pair through set().
			tracker.send(new HitBuilders.EventBuilder().set(name,
					detail).build());
			
			AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
			AppsFlyerLib.sendTracking(mActivity.getApplicationContext());
			AppsFlyerLib.sendTrackingWithEvent(mActivity, name, detail);

			String Gameid = null;
			String Token = null;
			
			SQLObj helper = new SQLObj(mActivity);
			SQLiteDatabase db = helper.getWritableDatabase();
			
			Cursor cursor = db.rawQuery("select G_GameId,G_AcceptToken from game_login where G_Game=? order by _ID desc", new String[]{LoginActivity.G_Game});
			
			int rows_num = cursor.getCount();
			if(rows_num <= 0){
				cursor.close();
			}
			else{
				// only the newest login row is used
				cursor.moveToFirst(); 
				for (int i = 0; i < rows_num; i++) {
					Gameid = cursor.getString(0);
		        	Token = cursor.getString(1);
		        }
			}
			
			cursor.close();
			
			// value combines name and detail, so name "level" and detail "5" give "[level]5", sent
			// as "%5Blevel%5D5".
			String content = String.format("G_unique=%s&G_GameId=%s&G_Game=%s&G_AcceptToken=%s&G_Device=1&key=%s&value=%s"
											, LoginActivity.getUniqueID(mActivity), Gameid, LoginActivity.G_Game, URLEncoder.encode(Token, "utf-8"), URLEncoder.encode(key, "utf-8"), URLEncoder.encode(String.format("[%s]%s", name, detail), "utf-8") );
			
			Log.e("G+event",content.replace("G_AcceptToken=" + URLEncoder.encode(Token, "utf-8"), "G_AcceptToken=***"));
			
			GFUtil.makeRequestToServer(null, LoginActivity.EventUrl, content, 100);
		}
		catch ( Exception e)
		{
			Log.e("G+", e.toString());
		}
		
		
		try
		{
			Bundle parameters = new Bundle();
			// For both Facebook and Flurry, key becomes the event name and name and detail form
			// its single parameter.
			parameters.putString(name, detail);
			logger.logEvent(key, parameters);
		}
		catch ( Exception e)
		{
			Log.e("G+", e.toString());
		}
		
		try
		{
			// Flurry is initialised on every call, just before the event is logged.
			FlurryAgent.init(mActivity, "YOUR_FLURRY_API_KEY");
			Map<String,String> logData = new HashMap<String,String>();
			logData.put(name, detail);
			FlurryAgent.logEvent(key, logData);
		}
		catch ( Exception e )
		{
			Log.e("G+", e.toString());
		}
	}

	/**
	 * Initialises FreeMyCard on the UI thread and submits a mission completion; success or failure
	 * is only logged, nothing is returned to the caller.
	 */
	public static void FreeMycardMissonComplete(Activity mActivity){
		final Activity activity = mActivity;
		mActivity.runOnUiThread(new Runnable(){ public void run(){
			FreeMyCard.Initialize(activity, true, false);
			FreeMyCard.Connect.SubmitMissionComplete(activity, "YOUR_FREEMYCARD_ID_1", "YOUR_FREEMYCARD_ID_2", new FreeMyCardNotifier() {      
				
	            public void connectSuccess() {  
	                 Log.e("G+", "FreeMycard call ok");
	            }  
	            public void connectFailure() {  
	                 Log.e("G+", "FreeMycard call failed");
	            }  
	        } );
			
		}});
	}
	
	/**
	 * Opens FeedBackActivity without animation.
	 */
	public static void OnlineServices(Activity mActivity){
		final Activity activity = mActivity;
		mActivity.runOnUiThread(new Runnable(){ public void run(){
			
			Intent intent = new Intent(activity, FeedBackActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivity(intent);
		}});
	}
	
	/**
	 * Performs the network call on the calling thread, so it must not be called from the main
	 * thread, where Android throws NetworkOnMainThreadException; returns the reply's Message when
	 * Code is 1, and "" otherwise.
	 */
	public static String getUserProfilepic(Activity activity, String gf_uid_list) {
		String ret = "";
		try {

			URL url = new URL(LoginActivity.profilepicUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Connecting may take up to 3 seconds and each read up to 10 seconds before an
			// exception ends the call with "".
			conn.setConnectTimeout(3 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.connect();

			// ts is in whole seconds since the epoch and is sent along so the server can rebuild
			// the hash.
			long ts = new Date().getTime() / 1000;

			// request signature: chars 3..12 of the upper-case MD5 hex of "<uids>+<game>x<ts>"
			String baseStr = String.format("%s+%sx%d", gf_uid_list,
					LoginActivity.G_Game, ts);
			MessageDigest md5 = MessageDigest.getInstance("md5");
			byte[] hash = md5.digest(baseStr.getBytes("utf-8"));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < hash.length; i++) {
				hex.append(String.format("%02X", hash[i]));
			}
			
			// substring(3, 13) keeps 10 hex characters, so a digest starting "0123456789ABCDEF"
			// yields "3456789ABC"; gf_uid_list is sent unencoded.
			String content = String.format("GameId=%s&Game_Code=%s&hash=%s&ts=%d", 
					gf_uid_list, LoginActivity.G_Game, hex.toString().substring(3, 13), ts);
			
			conn.getOutputStream().write(content.getBytes("utf-8"));

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {

				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[1200];
				for (int n; (n = conn.getInputStream().read(chunk)) != -1;)
					buffer.write(chunk, 0, n);
				JSONObject retTemp = new JSONObject(buffer.toString("UTF-8"));
				conn.disconnect();

				// A missing Code or Message key throws JSONException, which is caught, so the
				// method returns "".
				int Code = retTemp.getInt("Code");
				ret = retTemp.getString("Message");

				if (Code != 1)
				{
					Log.e("G+", ret);
					ret = "";
				}
			} else {
				// A non-200 status leaves ret as "".
				Log.e("G+", conn.getResponseMessage());
			}

		} catch (Exception e) {
			Log.e("G+", e.toString());
		}
		return ret;
	}
}
