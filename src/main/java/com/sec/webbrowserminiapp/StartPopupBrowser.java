/*
 * Opens the popup browser activity on a fixed web address, then closes itself so only the popup
 * remains.
 */
package com.sec.webbrowserminiapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class StartPopupBrowser extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_popup_browser);
		
		Intent popbrowser = new Intent();
		// An explicit package and class name picks the target directly, without intent-filter
		// matching.
		popbrowser.setClassName("com.sec.webbrowserminiapp","com.sec.webbrowserminiapp.PopupBrowserActivity");
        String url = "http://www.google.com";
        popbrowser.setData(Uri.parse(url));
        startActivity(popbrowser);
        
   
        // Finishing here removes this launcher from the back stack once the popup has been
        // started.
        finish();
	}
}
