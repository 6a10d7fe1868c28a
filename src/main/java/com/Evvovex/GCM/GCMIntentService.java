/*
 * Receives GCM callbacks through the registrar's base service and relays them to the game.
 * Registration and unregistration ids are stored in GCMActivity.RegistrationId and sent to the
 * Unity object "DcGCMManager", and error ids are forwarded the same way. Incoming messages and
 * deleted-message notices become a status-bar notification. generateNotification builds it from
 * the app's own icon, its "app_name" string and its launch intent, always under id 0.
 */
package com.Evvovex.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.unity3d.player.UnityPlayer;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
    private static final String TAG = "GCMIntentService";

    /**
     * Passes the sender id current at construction time, so GCMActivity.Init must already have set
     * it.
     */
    public GCMIntentService() {
        super(GCMActivity.SENDERID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
    	GCMActivity.RegistrationId= registrationId;
    	UnityPlayer.UnitySendMessage("DcGCMManager", "onGetRegId", registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	// Overwrites the shared id with the one reported on unregistration, then tells Unity
    	// through onUnRegId.
    	GCMActivity.RegistrationId= registrationId;
          UnityPlayer.UnitySendMessage("DcGCMManager", "onUnRegId", registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    	 // Only the "message" extra is shown; other payload keys are ignored.
    	 String newMessage = intent.getExtras().getString( "message");
    	 generateNotification(context, newMessage);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // For example, total 3 gives "From GCM: server deleted 3 pending messages!".
        String message = String.format("From GCM: server deleted %1$d pending messages!", total);
        // notifies user
        CommonUtilities.displayMessage(context, message);
        // The same text is both broadcast, where GCMActivity's receiver logs it, and posted as a
        // notification.
        generateNotification(context, message);
    }

    @Override
    public void onError(Context context, String errorId) {
        UnityPlayer.UnitySendMessage("DcGCMManager", "onError", errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
    	// Unity is told first, and the base class's return value is passed back unchanged.
    	UnityPlayer.UnitySendMessage("DcGCMManager", "onRecoverableError", errorId);
    	
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    private static void generateNotification(Context context, String message) {
    	PackageManager pm = context.getPackageManager();
    	ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo( context.getPackageName() ,0);
		} catch (PackageManager.NameNotFoundException e) 
		{
			 e.printStackTrace();
		}
    	// The application's own launcher icon becomes the notification icon.
    	int icon = appInfo.icon;
		
    	long when = System.currentTimeMillis();
    	
    	NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	Notification notification = new Notification(icon, message, when);
  
    	
		Resources appR = context.getResources();
		// The title is looked up by the resource name "app_name" at runtime.
		String title = appR.getText(appR.getIdentifier("app_name", "string", context.getPackageName())).toString();
		 Intent notificationIntent = pm.getLaunchIntentForPackage(context.getPackageName());		
		 
		 // CLEAR_TOP with SINGLE_TOP brings an existing launch activity forward instead of
		 // stacking a new copy.
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 
		 PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);		 
		 notification.setLatestEventInfo(context, title, message, intent);
		 
		 
		 
		 // Auto-cancel removes the notification once the user taps it.
		 notification.flags |= Notification.FLAG_AUTO_CANCEL;
		 
		 // Play default notification sound
		 notification.defaults |= Notification.DEFAULT_SOUND;
		 
		 // Vibrate if vibrate is enabled
		 notification.defaults |= Notification.DEFAULT_VIBRATE;
		
		 // The fixed id 0 means each new notification replaces the previous one rather than adding
		 // another.
		 notificationManager.notify(0, notification);

    }

}
