/*
 * Forwards the data URI of the launching intent to PopupBrowserMiniAppService through an explicit
 * service intent, then finishes at once so no activity window stays behind.
 */
package com.sec.webbrowserminiapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class PopupBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent miniIntent;
        String url;
        Intent intent = getIntent();
        
        url = intent.getDataString();
        ComponentName componentName = new ComponentName(
            "com.sec.webbrowserminiapp",
            "com.sec.webbrowserminiapp.PopupBrowserMiniAppService");
        
        // The explicit component sends the intent to this package's service, and the action string
        // is the one the service is started with.
        miniIntent = new Intent("com.samsung.action.MINI_MODE_SERVICE").setComponent(componentName);
        
        // The URI is rebuilt from its string form before being attached; the service checks the
        // scheme itself. With no URI none is attached, and the service loads its last or default
        // page.
        Uri browserURL = url == null ? null : Uri.parse(url);
        miniIntent.setData(browserURL);
        startService(miniIntent); 
        finish();
    }
}
