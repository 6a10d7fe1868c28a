// Stand-in for the Facebook SDK's share dialog (social network): logs the link it would post.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public static void show(Activity activity, ShareLinkContent content) {
		Log.i("Facebook", "share " + content.getContentUrl() + " " + content.getImageUrl() + " "
				+ content.getContentTitle() + " " + content.getContentDescription());
	}
}
