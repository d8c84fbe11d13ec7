/*
 * Stand-in for the phone's web engine: a Robolectric shadow of WebView that fetches nothing.
 * getSettings() returns a WebSettingsClassic, as the phone's does. Loading a page (load, back,
 * forward, reload) keeps the history and posts to the main looper what an engine reports: the
 * page starts with a little progress, and a moment later progress is full and the page finishes.
 * Stopping a load reports its finish at once.
 */
package phone;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebSettingsClassic;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowWebEngine extends ShadowWebView {
    @RealObject private WebView mWebView;
    private final WebSettingsClassic mSettings = new WebSettingsClassic();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private Runnable mFinish;

    @Implementation
    @Override
    protected WebSettings getSettings() {
        return mSettings;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        pushEntryToHistory(url);
        super.loadUrl(url);
        load();
    }

    @Implementation
    @Override
    protected void goBack() {
        if (canGoBack()) {
            super.goBack();
            load();
        }
    }

    @Implementation
    @Override
    protected void goForward() {
        if (canGoForward()) {
            super.goForward();
            load();
        }
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        load();
    }

    @Implementation
    protected void stopLoading() {
        if (mFinish != null && mMain.hasCallbacks(mFinish)) {
            mMain.removeCallbacks(mFinish);
            mMain.post(mFinish);
        }
    }

    private void load() {
        final String url = getUrl();
        mMain.removeCallbacksAndMessages(null);
        mMain.post(() -> {
            getWebViewClient().onPageStarted(mWebView, url, null);
            getWebChromeClient().onProgressChanged(mWebView, 10);
        });
        mFinish = () -> {
            getWebChromeClient().onProgressChanged(mWebView, 100);
            getWebViewClient().onPageFinished(mWebView, url);
        };
        mMain.postDelayed(mFinish, 300);
    }
}
