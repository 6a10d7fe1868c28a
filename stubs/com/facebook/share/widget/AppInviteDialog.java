// Stand-in for the Facebook SDK's app-invite dialog (social network): logs the invite it would post.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
	public static void show(Activity activity, AppInviteContent content) {
		Log.i("Facebook", "invite " + content.getApplinkUrl() + " " + content.getPreviewImageUrl());
	}
}
