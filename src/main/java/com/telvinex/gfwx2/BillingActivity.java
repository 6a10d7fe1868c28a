/*
 * Payment menu screen for a logged-in user, with three buttons whose ids are looked up by resource
 * name. The first button sends a billing-point request built from LoginActivity fields to
 * GFUtil.makeRequestToServer along with this screen's handler. The handler then reads kind and
 * caseType from the message data and the JSON held in GFUtil.retTemp. The other two buttons open
 * BillingInnerActivity or MycardWalletActivity, forwarding this screen's "item" and "facextra"
 * extras. A result of 1 under RC_INNER_REQUEST makes this screen return 1 and close.
 */
package com.telvinex.gfwx2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class BillingActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Only RC_INNER_REQUEST is handled in onActivityResult; the handler's web payment launch
	 * reuses it too.
	 */
	private static final int RC_INNER_REQUEST = 1;
	private static final int RC_MYCARDWALLET_WEB = 2;
	
	private Activity _billingActivity = null;
	
	private ProgressDialog mConnectionProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A null or empty id, or the literal text "null", counts as not logged in: the user gets a
		// toast and the activity closes before any layout is set.
		if(LoginActivity.UserGameId == null || LoginActivity.UserGameId.length() <= 0 || "null".equals(LoginActivity.UserGameId))
		{
			Toast.makeText(getApplicationContext(), "尚未登入無法使用儲值功能", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		
		// Kept so the anonymous Runnables and the handler can start activities on this instance.
		this._billingActivity = this;
		
		mConnectionProgressDialog = new ProgressDialog(this);
		mConnectionProgressDialog.setCancelable(false);
			
		// Layout and button ids are resolved by name at runtime, so the resource names must match
		// exactly.
		int layout_billing = getResources().getIdentifier("layout_billing", "layout", getPackageName());
		setContentView(layout_billing);
		
		int button_id1 = getResources().getIdentifier("button", "id", getPackageName());
		Button button1 = (Button) findViewById(button_id1);
		button1.setOnClickListener(this);

		int button_id2 = getResources().getIdentifier("button2", "id", getPackageName());
		Button button2 = (Button) findViewById(button_id2);
		button2.setOnClickListener(this);

		int button_id3 = getResources().getIdentifier("button3", "id", getPackageName());
		Button button3 = (Button) findViewById(button_id3);
		button3.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {	
		// The ids are resolved again on each click so they can be compared with the clicked view's
		// id.
		int button_id1 = getResources().getIdentifier("button", "id", getPackageName());
		int button_id2 = getResources().getIdentifier("button2", "id", getPackageName());
		int button_id3 = getResources().getIdentifier("button3", "id", getPackageName());
		
		if(v.getId() == button_id1)
		{
			// For example, userid 42, product G and facextra x give
			// "<billingPointUrl>?userid=42&product=G&facextra=x".
			String urlRequest = String.format("%s?userid=%s&product=%s&facextra=%s", LoginActivity.billingPointUrl, LoginActivity.UserGameId, LoginActivity.G_Game, this.getIntent().getExtras().getString("facextra"));
			GFUtil.makeRequestToServer(handler, urlRequest, "", 1);
		}
		else if(v.getId() == button_id2)
		{
			_billingActivity.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {

					Intent intent = new Intent(_billingActivity, BillingInnerActivity.class);
					intent.putExtra("item", getIntent().getExtras().getString("item"));
					intent.putExtra("facextra", getIntent().getExtras().getString("facextra"));
					// If this activity returns 1, onActivityResult closes the billing screen with
					// result 1.
					_billingActivity.startActivityForResult(intent, RC_INNER_REQUEST);

		        }
			});
		}
		else if(v.getId() == button_id3)
		{
			_billingActivity.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {

					Intent intent = new Intent(_billingActivity, MycardWalletActivity.class);
					intent.putExtra("item", getIntent().getExtras().getString("item"));
					intent.putExtra("facextra", getIntent().getExtras().getString("facextra"));
					// Results under RC_MYCARDWALLET_WEB fall through the switch in
					// onActivityResult and are ignored.
					_billingActivity.startActivityForResult(intent, RC_MYCARDWALLET_WEB);

		        }
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any other request code, or a result other than 1, leaves this screen open.
	    switch (requestCode) {
	        case RC_INNER_REQUEST:
	        {
	        	if (resultCode == 1) {
	        		setResult(1);
	        		this.finish();
	            }
	            break;
	        }
	    }
	}

	/**
	 * Missing "kind" or "caseType" keys read as 0 through Bundle.getInt, so such a message only
	 * dismisses the progress dialog.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {	
  			Bundle data = msg.getData();
  			int kind = data.getInt("kind");
  			int caseType = data.getInt("caseType");
  			
  			if(kind == 1)
  			{
  				// With kind 1 and caseType 0, a result Code of 1 stores the "data" array in
  				// LoginActivity.chargeData and sends the billing-point request again; other codes
  				// do nothing visible.
  				if(caseType == 0)
  				{
	  				try{
	  					if(GFUtil.retTemp.has("result"))
	  					{
	  						if(GFUtil.retTemp.getJSONObject("result").getInt("Code") == 1)
	  						{
	  							LoginActivity.chargeData = GFUtil.retTemp.getJSONArray("data");

  	  							String urlRequest = String.format("%s?userid=%s&product=%s&facextra=%s", LoginActivity.billingPointUrl, LoginActivity.UserGameId, LoginActivity.G_Game, getIntent().getExtras().getString("facextra"));
  	  							GFUtil.makeRequestToServer(handler, urlRequest, "", 1);	  							

	  						}
	  					}
	  					else
	  					{
	  						// Shown only when the response has no "result" object.
	  						Toast.makeText(getApplicationContext(), "無法取得儲值品項資料", Toast.LENGTH_SHORT).show();
	  					}
	  				}
	  				catch(Exception ex)
	  				{
	  					Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
	    				Log.e("G+", ex.toString());
	  				}
  				}
  			}
  			// With kind 2 and caseType 1, the payment URL is built from retTemp fields; for
  			// example, url U and facId F give "U?facId=F&facMemId=…". A missing key throws, which
  			// the catch below reports as a toast.
  			if(kind == 2){
  				
  				if (caseType == 1){
	  				//正常
	  				
	  				try{
	  					Intent intent = new Intent(_billingActivity,WebActivity.class);
						String payUrl = GFUtil.retTemp.getString("url")+
								"?facId="+GFUtil.retTemp.getString("facId")+
								"&facMemId="+GFUtil.retTemp.getString("facMemId")+
								"&hash="+GFUtil.retTemp.getString("hash")+
								"&tradeType="+GFUtil.retTemp.getString("tradeType")+
								"&authCode="+GFUtil.retTemp.getString("authCode");
						intent.putExtra("url", payUrl);
						
						// Reuses RC_INNER_REQUEST, so a result of 1 from WebActivity also closes
						// this screen.
						_billingActivity.startActivityForResult(intent, RC_INNER_REQUEST);
					}
					catch(Exception ex)
					{
						Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
						Log.e("G+", ex.toString());
					}
	  				
	  				
  				}else{
  					// Any other caseType shows the "Message" string from the message data.
  					Toast.makeText(getApplicationContext(), data.getString("Message"), Toast.LENGTH_LONG).show();
  				}

  			
  			}
  			
  			// The dialog is dismissed after every message, whatever its kind.
  			if (mConnectionProgressDialog.isShowing()) {
  				mConnectionProgressDialog.dismiss();
            }
  						
			super.handleMessage(msg);
		}
	};

}
