/*
 * Shows licence text fetched from the server: onCreate posts G_Game and the "kind" extra to
 * LoginActivity.licenceUrl with caseType 1, and the handler renders the reply's "Message" as HTML
 * in textview1, then enables button1. button1 stays disabled until the text arrives, button2 can
 * close the screen at any time, and the screen orientation follows the caller's "orientation"
 * extra.
 */
package com.telvinex.gfwx2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LicenceActivity extends Activity {

	/**
	 * Set to the most recently created instance in onCreate.
	 */
	private static Activity _licenceActivity = null;
	
	/**
	 * The handler is built during construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views even though the message comes from the network thread.
	 */
	final Handler handler = new Handler() {  
        public void handleMessage(Message msg) {
        	Bundle data = msg.getData(); 
			
			String Content = data.getString("Message");
			// View IDs are resolved by name at runtime; getIdentifier returns 0 for an unknown
			// name, and findViewById then returns null.
			int textview1Id = getResources().getIdentifier("textview1", "id", getPackageName());
			
			TextView view1 = (TextView)findViewById(textview1Id);
			view1.setTextColor(Color.parseColor("#ffffff"));
	        view1.setLinksClickable(true);
	        view1.setLinkTextColor(Color.parseColor("#e52f45"));
			view1.setText(Html.fromHtml(Content));
			
			view1.setVerticalScrollBarEnabled(true);
			// ScrollingMovementMethod lets the long text scroll inside the view, and scrollTo
			// resets it to the top for each new content.
			view1.setMovementMethod(new ScrollingMovementMethod());      
			view1.scrollTo(0, 0);
			
			int button1 = getResources().getIdentifier("button1", "id", getPackageName());
			Button btn1 = (Button) findViewById(button1);
			btn1.setEnabled(true);
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		_licenceActivity = this;
		
		int layout_licence = getResources().getIdentifier("layout_licence",
				"layout", getPackageName());
		setContentView(layout_licence);
		
		// getExtras must be non-null here, so callers have to supply at least the "kind" extra.
		String kind = getIntent().getExtras().getString("kind");
		
		try {
			String content = String.format("G_Game=%s&kind=%s", LoginActivity.G_Game, kind);

			// The request returns immediately, but its message cannot be handled until onCreate
			// returns to the main looper, so button1 is still disabled below before any reply can
			// enable it.
			GFUtil.makeRequestToServer(handler, LoginActivity.licenceUrl, content, 1);
		} catch (Exception e) {
			Log.e("G+", e.toString());
		}
		
		int button1 = getResources().getIdentifier("button1", "id", getPackageName());
		int button2 = getResources().getIdentifier("button2", "id", getPackageName());
		
		Button btn1 = (Button) findViewById(button1);
		btn1.setEnabled(false);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btn2 = (Button) findViewById(button2);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// caller's display rotation: 0, 90 or 180 degrees -> landscape, otherwise reverse landscape
		if ( getIntent().getExtras().getInt("orientation")== Surface.ROTATION_0
			|| getIntent().getExtras().getInt("orientation")== Surface.ROTATION_90
			|| getIntent().getExtras().getInt("orientation")== Surface.ROTATION_180 ){
			// A missing orientation extra reads as 0 and therefore selects landscape.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}	
	}
	
}
