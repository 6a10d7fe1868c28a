/*
 * Connects a Unity game to GCM push registration. The game calls Init with a sender id, then
 * GetRegid or unregID, and each of these first checks Google Play Services on
 * UnityPlayer.currentActivity. The registration id lives in a static field that GCMIntentService
 * also writes. An id the registrar already holds goes straight to the Unity object "DcGCMManager"
 * as onGetRegId; otherwise registration starts and the id arrives later through the service.
 * SENDERID is also read by the service constructor, so Init has to run first.
 */
package com.Evvovex.GCM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.unity3d.player.UnityPlayer;

public class GCMActivity{

	/**
	 * Shared with GCMIntentService, which overwrites it in both its register and unregister
	 * callbacks.
	 */
	static String  RegistrationId="";
	static GCMActivity INSTANCE = null;
	/**
	 * Creates the instance on first use; the constructor also assigns INSTANCE, so the most
	 * recently constructed object becomes the one returned.
	 */
	public static GCMActivity instance(){
		if(INSTANCE==null)INSTANCE = new GCMActivity();
		return INSTANCE;
	}
	
	public GCMActivity()
	{
		INSTANCE = this;
	}
	
		/**
		 * Read here and by GCMIntentService's constructor, which passes it to the base service, so
		 * set it through Init before any registration work.
		 */
		static String SENDERID = "";
		
		
		public void Init( String Sid){
			SENDERID=Sid;
		}
		/**
		 * Delegates entirely to checkPlayServices, so it can also pop up the Play Services error
		 * dialog.
		 */
		public boolean AreSupportGCM(){
			return checkPlayServices();

		}
		public void GetRegid(){			
    		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable( UnityPlayer.currentActivity);
    		if(resultCode == ConnectionResult.SUCCESS){
    			checkNotNull(SENDERID, "SENDER_ID");
    	        // Make sure the device has the proper dependencies.
    	        GCMRegistrar.checkDevice( UnityPlayer.currentActivity);

    	        // Make sure the manifest was properly set - comment out this line
    	        // while developing the app, then uncomment it when it's ready.
    	        GCMRegistrar.checkManifest( UnityPlayer.currentActivity);
    			 // Registers the display-message receiver on every call; that receiver only logs
    			 // the "message" extra.
    			 UnityPlayer.currentActivity.registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
		         RegistrationId = GCMRegistrar.getRegistrationId( UnityPlayer.currentActivity);
		         
		         // Either branch ends with Unity getting onGetRegId: at once from the cached id,
		         // or later from GCMIntentService.onRegistered.
		         if (RegistrationId.equals("")) {
		                // Registers the device; the id arrives through the onGetRegId callback.
		        	 
		            GCMRegistrar.register( UnityPlayer.currentActivity, SENDERID);
		        } else {
		                // Device is already registered on GCM.
		                UnityPlayer.UnitySendMessage("DcGCMManager", "onGetRegId", RegistrationId);
		        }
    			
    		}
		}
		/**
		 * Runs the same availability and device checks as GetRegid; the outcome comes back through
		 * GCMIntentService.onUnregistered as onUnRegId.
		 */
		public void unregID(){			
    		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable( UnityPlayer.currentActivity);
    		if(resultCode == ConnectionResult.SUCCESS){
    			checkNotNull(SENDERID, "SENDER_ID");
    	        // Make sure the device has the proper dependencies.
    	        GCMRegistrar.checkDevice( UnityPlayer.currentActivity);
    	        // Make sure the manifest was properly set - comment out this line
    	        // while developing the app, then uncomment it when it's ready.
    	        GCMRegistrar.checkManifest( UnityPlayer.currentActivity);
    	        GCMRegistrar.unregister(UnityPlayer.currentActivity);
    			
    		}
		}
		private final BroadcastReceiver mHandleMessageReceiver =new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String newMessage = intent.getExtras().getString( "message");
                Log.d("GCM", newMessage);
            }
        };

		/**
		 * Request code handed to the error dialog; nothing here reads the resulting activity
		 * result.
		 */
		private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;	
			
		/**
		 * Returns true only when Play Services reports SUCCESS. A user-recoverable code also shows
		 * the platform's resolution dialog over the current Unity activity, and any other code is
		 * logged as unsupported; both of these return false.
		 */
		public  boolean checkPlayServices() {
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable( UnityPlayer.currentActivity);
	 	    boolean playServicesAvailable = false;
	 	    
	        if (resultCode != ConnectionResult.SUCCESS)
	        {
	            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
	            {
	                GooglePlayServicesUtil.getErrorDialog(resultCode,  UnityPlayer.currentActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
	            }
	            else
	            {
	                Log.i("GCM", "This device is not supported.");
	            }
	            playServicesAvailable = false;
	        }
	        else
	        {
	        	playServicesAvailable = true;
	        }
	        return playServicesAvailable;
	    }

		
		  /**
		   * Throws NullPointerException only for a null reference; any non-null value passes.
		   */
		  private void checkNotNull(Object reference, String name) {
		        if (reference == null) {
		            throw new NullPointerException(  "Please set the %1$s constant and recompile the app." );
		        }
		    }

}
