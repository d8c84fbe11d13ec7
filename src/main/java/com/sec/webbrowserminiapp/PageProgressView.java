/*
 * The page progress bar under the URL bar. Its range is 0 to MAX_PROGRESS, so the service scales
 * the web view's 0 to 100 into it.
 */
package com.sec.webbrowserminiapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class PageProgressView extends ProgressBar {
    static final int MAX_PROGRESS = 10000;

    public PageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(MAX_PROGRESS);
    }
}
