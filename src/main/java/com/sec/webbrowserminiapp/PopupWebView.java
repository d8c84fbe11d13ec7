/*
 * The popup's web view. setTitleBar makes the URL bar and the progress bar its title bar: unless
 * the settings fix the title bar, both slide up out of sight as the page scrolls down, never
 * further than their own height, and come back as the page returns to the top.
 */
package com.sec.webbrowserminiapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettingsClassic;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class PopupWebView extends WebView {
    private View mUrlBar;
    private View mProgressBar;

    public PopupWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleBar(LinearLayout urlBar, PageProgressView progressBar) {
        mUrlBar = urlBar;
        mProgressBar = progressBar;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mUrlBar != null && !((WebSettingsClassic) getSettings()).isTitleBarFixed()) {
            float y = -Math.min(t, mUrlBar.getHeight() + mProgressBar.getHeight());
            mUrlBar.setTranslationY(y);
            mProgressBar.setTranslationY(y);
        }
    }
}
