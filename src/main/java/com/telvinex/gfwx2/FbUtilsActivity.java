/*
 * Turns the intent's extras into a Facebook SDK content object, shows the matching dialog and
 * finishes within the same onCreate, so the screen never sets a layout of its own.
 */
package com.telvinex.gfwx2;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

/**
 * Facebook invite ("Method" "Invite") or link share ("Method" "ShareLink") with the extras Launcher puts.
 */
public class FbUtilsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		String method = extras.getString("Method");
		// Putting the literal on the left keeps a missing "Method" from throwing; any other value
		// opens no dialog and the screen just finishes.
		if ("Invite".equals(method)) {
			AppInviteDialog.show(this, new AppInviteContent.Builder()
					.setApplinkUrl(extras.getString("appLinkUrl"))
					.setPreviewImageUrl(extras.getString("previewImageUrl"))
					.build());
		} else if ("ShareLink".equals(method)) {
			ShareDialog.show(this, new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(extras.getString("contentUrl")))
					.setImageUrl(Uri.parse(extras.getString("imageUrl")))
					.setContentTitle(extras.getString("contentTitle"))
					.setContentDescription(extras.getString("contentDescription"))
					.build());
		}
		// finish runs after either dialog call and also when no branch matched, so the activity
		// never stays open on its own.
		finish();
	}
}
