/*
 * Runs a small floating browser as a mini-mode service. onCreate inflates the popup layout and
 * registers a receiver that pauses and resumes the web view on screen and stop broadcasts.
 * onStartCommand configures the web view, wires the toolbar buttons and loads the http or https
 * URI from the start intent, or a fixed default page. PopupWebViewClient keeps the URL field,
 * progress bar, back and forward buttons and the stop/reload toggle in step with page loads.
 * PopupWebChromeClient swaps the web view for full-screen custom views and turns away JavaScript
 * dialogs. Shared fields such as mCustomView, mInLoad and currentURL are read across these
 * callbacks, so the buttons must be bound in onStartCommand before any page callback fires.
 */
package com.sec.webbrowserminiapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettingsClassic;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.minimode.MiniModeService;

public class PopupBrowserMiniAppService extends MiniModeService implements View.OnHoverListener {
    Context mContext = null;
    View mMainBody = null; 
    View mContentView = null;
    /**
     * Non-null only while a full-screen custom view sits in the web view's place; onClose, hide
     * and onDestroy check it so the web view is restored first.
     */
    private View mCustomView;
    /**
     * Callback handed over with the custom view; it is told the view is hidden when
     * onHideCustomView puts the web view back.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Inflated lazily on first request and then reused for every later video load.
     */
    private View mVideoProgressView;
    private DownloadListener mDownloadListener;
    private WebChromeClient mPopupWebChromeClient;
    private static String TAG = "PopupBrowserMiniAppService";
    /**
     * Broadcast action that, like screen off, pauses the web view.
     */
    static final String INTENT_STOP_APP_IN_APP = "intent.stop.app-in-app";

    static final String SCHEME_HTTP = "http://";
    static final String SCHEME_HTTPS = "https://";
    
    EditText mURLView; 

    ImageButton mBackButton;
    ImageButton mForwardButton;
    ImageButton mCancelButton;    
    PopupWebView mWebView;
    PageProgressView popUpBrowserProgressbar;
    private Drawable mCancelBtnDrawable;
    /**
     * Full progress as the web view reports it; onProgressChanged scales from this range to the
     * bar's range.
     */
    private static final int PROGRESS_MAX = 100;
    
    ImageView mCloseView;
    ImageButton mCloseButton;
    TextView mTitleText;
    ImageView mLaunchView;
    ImageButton mLaunchButton;

    private final int MSG_MOVE_WINDOW = 1001;

    private Drawable mRefreshBtnDrawable;
    private String mCancelDescription;
    private String mRefreshDescription;
    /**
     * True between onPageStarted and onPageFinished, and it decides whether the cancel button
     * stops or reloads. It starts true, so a tap before the first callback stops loading.
     */
    private boolean mInLoad = true;
    /**
     * Last http or https address, taken from a start intent or a followed link; it is the fallback
     * target when handing off to the full browser.
     */
    String currentURL = null;
    
    /**
     * Position in the change_size cycle; it starts at 0.
     */
    int sizeswitch;
    /**
     * Returns whether the service should stop. Reason 5 always returns true. For reason 1, hiding
     * a custom view or stepping back in history ends the call with true. Every other path
     * unregisters the receiver, clears the popup state and URL field, and returns false.
     */
    protected boolean onClose(int which) {
        boolean stopSelf = false;
        Log.d(TAG, "onClose : reason=" + which);

        if (mWebView != null) {
            WebSettingsClassic set = (WebSettingsClassic) mWebView.getSettings();
            InputMethodManager imm = InputMethodManager.peekInstance();
            // The soft keyboard is hidden only when it is currently attached to the web view.
            if (imm != null && imm.isActive(mWebView)) {
                imm.hideSoftInputFromWindow(mWebView.getWindowToken(),0);
            }
            
            if (which == 5) {
                stopSelf = true;
            } else {  //do not stop app.
                if (mCustomView != null) {
                    mPopupWebChromeClient.onHideCustomView();
                    if (which == 1) {
                        return true;
                    }
                }
                
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    if (which == 1) {
                        return true;
                    }
                }

                // Unregistering throws IllegalArgumentException if the receiver is already gone,
                // for example after an earlier close; it is swallowed so closing goes on.
                try {
                    unregisterReceiver(mScreenOffReceiver);
                } catch (IllegalArgumentException e) {
                }
                // Clears the flag that onStartCommand sets, so the next start must set it again.
                set.setPopUpBrowserState(false);
                mURLView.setText("");
            }
        }
        return stopSelf;
    }

    private IntentFilter mScreenOff;
    /**
     * Each action is checked on its own, so only the matching branch acts. Screen off and the stop
     * broadcast pause the web view, and screen on resumes it.
     */
    BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.v("screenoffReceiver", "SCREEN OFF");
                if (mWebView != null) {
                    mWebView.onPause();
                }
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.v("screenoffReceiver", "SCREEN ON");
                if (mWebView != null) {
                    mWebView.onResume();
                }
            }

            if (intent.getAction().equals(INTENT_STOP_APP_IN_APP)) {
                Log.v("screenoffReceiver", "INTENT_STOP_APP_IN_APP");
                if (mWebView != null) {
                    mWebView.onPause();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept so anonymous listeners and toasts can reach the service as a Context.
        mContext = this;
        mContentView = View.inflate(this, R.layout.popup_layout, null);
        // Hands the inflated layout to the base class with the ids of its close button, title bar
        // and main body.
        setContentView(mContentView, R.id.btn_close, R.id.layout_title, -1, R.id.mainbody);

        mWebView = (PopupWebView)findViewById(R.id.web1);
        popUpBrowserProgressbar = (PageProgressView)findViewById(R.id.progress_bar);

        // Registered here and on each start, and unregistered in onClose or onDestroy; both of
        // those guard against a second unregister.
        mScreenOff = new IntentFilter(Intent.ACTION_SCREEN_ON);
        mScreenOff.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenOff.addAction(INTENT_STOP_APP_IN_APP);
        registerReceiver(mScreenOffReceiver, mScreenOff);
    }

    @Override
    public void onDestroy() {
        // A custom view is torn down first so its callback is told and the web view is back in the
        // hierarchy before pausing.
        if (mCustomView != null)
            mPopupWebChromeClient.onHideCustomView();

        if (mWebView != null) {
            mWebView.onPause();
        }

        try {
            unregisterReceiver(mScreenOffReceiver);
        } catch (IllegalArgumentException e) {
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // mWebView is looked up in onCreate, so this relies on onCreate having run. The settings
        // are applied again on every start command.
        WebSettingsClassic set = (WebSettingsClassic) mWebView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setPluginsEnabled(false);
        set.setDomStorageEnabled(true);
        set.setLoadWithOverviewMode(true);
        set.setUseWideViewPort(true);
        set.setBuiltInZoomControls(true);
        set.setDisplayZoomControls(false);
        set.setSavePassword(false);
        set.setSupportMultipleWindows(true);
        set.setTitleBarFixed(false);
        // Set again on each start because onClose clears it.
        set.setPopUpBrowserState(true);
        // onClose also unregisters the receiver while the service may stay, so each start
        // registers it again, once.
        try {
            unregisterReceiver(mScreenOffReceiver);
        } catch (IllegalArgumentException e) {
        }
        registerReceiver(mScreenOffReceiver, mScreenOff);
        
        mWebView.setWebViewClient(new PopupWebViewClient());
        mPopupWebChromeClient = new PopupWebChromeClient();
        mWebView.setWebChromeClient(mPopupWebChromeClient);

        //Mini Browser does not support download feature.
        mDownloadListener = new DownloadListener() {
            // Every download request is refused with a toast, and nothing is fetched.
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                Toast.makeText(PopupBrowserMiniAppService.this.mContext,
                              R.string.cannot_download,
                              Toast.LENGTH_LONG).show();
            }
        };
        mWebView.setDownloadListener(mDownloadListener);
        
        // Passes the URL bar layout and the progress bar to the web view as its title bar.
        mWebView.setTitleBar((LinearLayout) findViewById(R.id.layout_url), popUpBrowserProgressbar);

        mCancelBtnDrawable = getResources().getDrawable(R.drawable.ic_cancel_default);
        mCancelDescription = getResources().getString(R.string.accessibility_button_stop);
        
        mRefreshBtnDrawable = getResources().getDrawable(R.drawable.ic_refresh_default);
        mRefreshDescription = getResources().getString(R.string.accessibility_button_refresh);

        // Only http or https data is stored in currentURL. Any other scheme shows a toast, and
        // loading falls back to currentURL's earlier value or the default page. For example, a
        // tel: URI leaves currentURL unchanged.
        if (intent != null)
            if (intent.getData() != null) {
                String scheme = intent.getData().getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    currentURL = intent.getData().toString();
                } else {
                    Toast.makeText(PopupBrowserMiniAppService.this.mContext,
                                   R.string.unsupported_function,
                                   Toast.LENGTH_LONG).show();
                }
            }
        
        
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mBackButton.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                // The switch matches only this button's own id, so the handler does nothing for
                // any other view.
                switch (v.getId()) {
                case R.id.btn_back:
                    if (mWebView != null)
                        mWebView.goBack();
                    break;
                }
            }
        });

        mForwardButton = (ImageButton) findViewById(R.id.btn_forward);
        mForwardButton.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_forward:
                    if (mWebView != null)
                        mWebView.goForward();
                    break;
                }
            }
        });

        mURLView = (EditText)findViewById(R.id.url1);
        mURLView.setOnKeyListener(new EditText.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (mURLView != null && mWebView != null) {
                            String url = mURLView.getText().toString();
                            if (!url.startsWith(SCHEME_HTTP) && !url.startsWith(SCHEME_HTTPS)) {
                                url = SCHEME_HTTP + url;
                            }
                            mWebView.loadUrl(url);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        

        // With no usable URI from any start so far, a fixed default page loads.
        if (currentURL == null)
            mWebView.loadUrl("http://www.google.com");
        else
            mWebView.loadUrl(currentURL);
        
        ((LinearLayout)findViewById(R.id.layout_url)).bringToFront();
        
        mCancelButton = (ImageButton) findViewById(R.id.btn_cancel);
        mCancelButton.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                // One button both stops a running load and reloads a finished page, depending on
                // mInLoad as the web view client flips it.
                if (mInLoad) {
                    if (mWebView != null) {
                        mWebView.stopLoading();
                    }
                } else {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }                
            }
        });
        
        mTitleText = (TextView) findViewById(R.id.title_textview);
        mCloseView = (ImageView) findViewById(R.id.view_close);
        mCloseButton = (ImageButton) findViewById(R.id.btn_close);
        mLaunchView = (ImageView) findViewById(R.id.view_launch_browser);
        mLaunchButton = (ImageButton) findViewById(R.id.btn_launch_browser);
        mLaunchButton.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_launch_browser:
                    Intent i = new Intent(Intent.ACTION_VIEW);

                    // Prefers the page shown now; when getUrl returns null, the last currentURL is
                    // passed on instead.
                    if (mWebView.getUrl() != null)
                        currentURL = mWebView.getUrl();
                    i.setData(Uri.parse(currentURL));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Explicitly targets the platform browser activity, with
                    // FLAG_ACTIVITY_NEW_TASK because a service, not an activity, starts it.
                    i.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    startActivity(i);

                    // The popup stops itself once the page has been handed over.
                    stopSelf();
                    break;
                }
            }
        });
        
       
        mMainBody = findViewById(R.id.mainbody);
        
        // The hover listener is attached only on devices that report this system feature, and
        // onHover checks the feature again.
        if (getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui")) {
            mTitleText.setOnHoverListener(this);
        }
        
        // Only on the very first start, a stored flag puts position extras on the start intent
        // before it is passed to super.onStartCommand. x centres the body horizontally and y is
        // half the screen height: width 1080 and body width 600 give x = 240. The flag is then
        // saved as 0, so later starts skip this.
        SharedPreferences pref = getSharedPreferences("FIRST_START", Context.MODE_PRIVATE);
        int firstStart = pref.getInt("fristStart", 1);
        if (firstStart == 1) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            
            int x = (width - getResources().getDimensionPixelSize(R.dimen.main_body_width))/2;
            int y = (height)/2;
            intent.putExtra("window.pos.x", x);
            intent.putExtra("window.pos.y", y);

            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("fristStart", 0);
            edit.commit();
        }
        
        enableBg(true);
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void show() {
        Log.d(TAG, "show()");
        super.show();
    }
    
    /**
     * Each call cycles the main body height through 864, 60 and 468 pixels, starting at 864
     * because sizeswitch begins at 0. requestLayout makes the new height take effect.
     */
    public void change_size(View v){
        View mainBody = findViewById(R.id.mainbody);
            switch(sizeswitch){
            case 0: mainBody.getLayoutParams().height=864;
            sizeswitch=1;
            break;
            case 1: mainBody.getLayoutParams().height=60;
            sizeswitch=2;
            break;
            case 2: mainBody.getLayoutParams().height=468;
            sizeswitch=0;
            break;
            }
        mainBody.requestLayout();
    }
    
    @Override
    public void hide() {
        Log.d(TAG, "hide()");
        // A custom view is left before hiding so the web view is in place when the popup shows
        // again.
        if (mCustomView != null) {
            mPopupWebChromeClient.onHideCustomView();
        }
        super.hide();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
   }

    private class PopupWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Completion sets the bar to full and hides it, turns the cancel button into refresh,
            // shows the final URL, and sets back and forward enablement from the history.
            popUpBrowserProgressbar.setProgress(PageProgressView.MAX_PROGRESS);
            popUpBrowserProgressbar.setVisibility(View.GONE);
            mCancelButton.setImageDrawable(mRefreshBtnDrawable);
            mCancelButton.setContentDescription(mRefreshDescription);
            mInLoad = false;
            if (mURLView != null) {
                mURLView.setText(url);
            }
            mBackButton.setEnabled(mWebView.canGoBack());
            mForwardButton.setEnabled(mWebView.canGoForward());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new load shows the bar and turns the cancel button into stop.
            popUpBrowserProgressbar.setVisibility(View.VISIBLE);
            mCancelButton.setImageDrawable(mCancelBtnDrawable);
            mCancelButton.setContentDescription(mCancelDescription);
            mInLoad = true;
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is handled here and true is always returned, so the web view never
            // loads by itself. http and https links load in the same view and become currentURL;
            // any other scheme, such as mailto:, only shows a toast.
            if (url.startsWith(SCHEME_HTTP) ||
                    url.startsWith(SCHEME_HTTPS)) {
                view.loadUrl(url);
                currentURL = url;
            } else {
                Toast.makeText(PopupBrowserMiniAppService.this.mContext,
                               R.string.unsupported_function,
                               Toast.LENGTH_LONG).show();
            }
            return true;
        }
    }

  private class PopupWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener {
        private String TAG = "PopupWebChromeClient";
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            Log.d(TAG, "onShowCustomView");
            // A second custom view arriving while one is showing is refused at once through its
            // own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                // The custom view takes the web view's child index and layout params, so it fills
                // exactly the web view's place.
                ViewGroup parent = (ViewGroup)mWebView.getParent();
                final int index = parent.indexOfChild(mWebView);
                parent.removeView(mWebView);
                ViewGroup.LayoutParams lp = mWebView.getLayoutParams();
                view.setLayoutParams(lp);
                parent.addView(view, index);
                mCustomView = view;
                mCustomViewCallback = callback;
            }
        }
        public void onHideCustomView() {
            Log.d(TAG, "onHideCustomView ");
            // Reverses onShowCustomView: notifies the callback, puts the web view back at the
            // custom view's index, and clears mCustomView so later checks see none.
            if (mCustomView != null) {
                mCustomViewCallback.onCustomViewHidden();
                ViewGroup parent = (ViewGroup)mCustomView.getParent();
                final int index = parent.indexOfChild(mCustomView);
                parent.removeView(mCustomView);
                parent.addView(mWebView, index);
                mCustomView = null;
            }
        }
        public void onCompletion(MediaPlayer mp) {
            Log.d(TAG, "onCompletion ");
        }
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onError ");
            return true;
        }
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Scales 0 to 100 progress into 0 to 10000 for the bar; for example, 45 becomes 4500.
            popUpBrowserProgressbar.setProgress(newProgress * PageProgressView.MAX_PROGRESS / PROGRESS_MAX);
        }
        
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once with a black background, then the same view is returned every time.
            if (mVideoProgressView == null) {
                mVideoProgressView = View.inflate(PopupBrowserMiniAppService.this, R.layout.video_loading_progress, null);
                mVideoProgressView.setBackgroundColor(Color.BLACK);
            }
            return mVideoProgressView;
        }
        /**
         * Alert, confirm, prompt and before-unload dialogs are not shown by this client. Each only
         * toasts, cancels the result and returns true, so WebView shows no dialog of its own.
         */
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Toast.makeText(PopupBrowserMiniAppService.this.mContext,
                          R.string.unsupported_function,
                          Toast.LENGTH_LONG).show();
            result.cancel();
            return true;
        }
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            Toast.makeText(PopupBrowserMiniAppService.this.mContext,
                          R.string.unsupported_function,
                          Toast.LENGTH_LONG).show();
            result.cancel();
            return true;
        }
        
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, final JsPromptResult result) {
            Toast.makeText(PopupBrowserMiniAppService.this.mContext,
                        R.string.unsupported_function,
                        Toast.LENGTH_LONG).show();
            result.cancel();
            return true;
        }

        public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
            Toast.makeText(PopupBrowserMiniAppService.this.mContext,
                          R.string.unsupported_function,
                          Toast.LENGTH_LONG).show();
            result.cancel();
            return true;
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent e) {
        // consumed is never changed, so this always returns false and hover events go on to the
        // view's own handling.
        boolean consumed = false;
        
        if (!getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui")) {
            Log.v(TAG, "onHover is not supported on this device");
        } else {

            switch (e.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                // Only the title text changes the pen hover icon: entering sets one icon and
                // leaving sets another. A RemoteException is logged and otherwise ignored.
                if( mTitleText == v  ) {
                    //Change hover spen icon
                    try {
                        PointerIcon.setHoveringSpenIcon(5, -1);
                    } catch (RemoteException re) {
                        Log.e(TAG,"onHover : RemoteException occured : "+re);
                    }

                }
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                if( mTitleText == v ) {
                    //Change hover spen icon
                    try {
                        PointerIcon.setHoveringSpenIcon(1, -1);
                    } catch (RemoteException re) {
                        Log.e(TAG,"onHover : RemoteException occured : "+re);
                    }
                }
                
                break;
            default:
                break;
            }
        }
        
        return consumed;
    }

}
