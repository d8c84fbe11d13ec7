/*
 * Checks browsing in the popup. Before each test Phone.open loads PAGE and starts the service, and
 * the test keeps its web view. Tests then type addresses, click the service's buttons or call the
 * web view's clients directly, and check the loads and view states. Phone.run follows actions that
 * start components or stop the service, while idling the main looper only runs queued tasks.
 */
package com.sec.webbrowserminiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** Jobs 4 to 9 and 18: browsing in the popup. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    private static final String PAGE = "https://example.org/a";
    private Phone phone;
    private PopupBrowserMiniAppService service;
    private PopupWebView web;

    @Before
    public void openPopup() {
        phone = new Phone().open(PAGE);
        service = (PopupBrowserMiniAppService) phone.service;
        web = service.mWebView;
    }

    /**
     * Sends only an ACTION_DOWN Enter with no key up, so these tests expect the load to start on
     * key down.
     */
    private void enter(String address) {
        service.mURLView.setText(address);
        service.mURLView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void enterLoadsTypedAddressAddingHttpWhenSchemeMissing() {
        enter("example.org/b");
        assertEquals("http://example.org/b", shadowOf(web).getLastLoadedUrl());
        enter("https://example.org/c");
        assertEquals("https://example.org/c", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backAndForwardFollowHistory() {
        assertFalse(service.mBackButton.isEnabled() || service.mForwardButton.isEnabled());
        enter("https://example.org/b");
        phone.run();
        assertTrue(service.mBackButton.isEnabled());
        assertFalse(service.mForwardButton.isEnabled());

        // Going back shows PAGE in the URL field again and swaps which of the two buttons is
        // enabled.
        service.mBackButton.performClick();
        phone.run();
        assertEquals(PAGE, service.mURLView.getText().toString());
        assertFalse(service.mBackButton.isEnabled());
        assertTrue(service.mForwardButton.isEnabled());

        service.mForwardButton.performClick();
        phone.run();
        assertEquals("https://example.org/b", service.mURLView.getText().toString());
    }

    @Test
    public void cancelButtonReloadsFinishedPageAndStopsLoadingOne() {
        // One button does both jobs. On a finished page it shows refresh and a click reloads.
        // After that click it shows stop, and a second click adds no reload and turns it back to
        // refresh.
        String stop = service.getString(R.string.accessibility_button_stop);
        String reload = service.getString(R.string.accessibility_button_refresh);
        assertEquals(reload, service.mCancelButton.getContentDescription());
        assertEquals(R.drawable.ic_refresh_default, shadowOf(service.mCancelButton.getDrawable()).getCreatedFromResId());

        service.mCancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(stop, service.mCancelButton.getContentDescription());
        assertEquals(R.drawable.ic_cancel_default, shadowOf(service.mCancelButton.getDrawable()).getCreatedFromResId());

        service.mCancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(reload, service.mCancelButton.getContentDescription());
    }

    @Test
    public void progressBarShowsScalesAndFillsOnFinish() {
        enter("example.org/p");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, service.popUpBrowserProgressbar.getVisibility());
        // The bar's maximum is 10000 and the page reports 0 to 100, so the value is scaled by 100:
        // 1000 here is 10 on the page's scale.
        assertEquals(1000, service.popUpBrowserProgressbar.getProgress());

        // Emptying the field first shows that finishing the page writes the loaded URL back into
        // it, besides hiding the bar and filling it to 10000.
        service.mURLView.setText("");
        phone.run();
        assertEquals(View.GONE, service.popUpBrowserProgressbar.getVisibility());
        assertEquals(10000, service.popUpBrowserProgressbar.getProgress());
        assertEquals("http://example.org/p", service.mURLView.getText().toString());
    }

    @Test
    public void webLinksLoadInPopupAndOtherSchemesToast() {
        // Both calls return true, so the web view never follows a link itself. The service loads
        // an http link and records it as currentURL, while mailto only brings the toast and leaves
        // the last load unchanged.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "http://example.org/link"));
        assertEquals("http://example.org/link", service.currentURL);
        assertEquals("http://example.org/link", shadowOf(web).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:a@example.org"));
        assertEquals(service.getString(R.string.unsupported_function), ShadowToast.getTextOfLatestToast());
        assertEquals("http://example.org/link", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void launchButtonHandsPageToFullBrowserAndStops() {
        // The launch button hands the current page to the browser activity, and then the service
        // stops itself, so run destroys it and phone.service turns null.
        service.mLaunchButton.performClick();
        phone.run();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"),
                browser.getComponent());
        assertEquals(Uri.parse(PAGE), browser.getData());
        // NEW_TASK is needed because the activity is started from a service, not from an activity.
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(phone.service);
    }

    /**
     * A 30 pixel scroll moves both bars up 30, a 5000 pixel scroll stops at minus their summed
     * height, and scrolling back to 0 restores them. The height must be above zero, or the 5000
     * case would prove nothing.
     */
    @Test
    public void urlAndProgressBarsSlideAwayAsPageScrolls() {
        View urlBar = service.findViewById(R.id.layout_url);
        int height = urlBar.getHeight() + service.popUpBrowserProgressbar.getHeight();
        assertTrue(height > 0);
        web.scrollTo(0, 30);
        assertEquals(-30, urlBar.getTranslationY(), 0);
        assertEquals(-30, service.popUpBrowserProgressbar.getTranslationY(), 0);
        web.scrollTo(0, 5000);
        assertEquals(-height, urlBar.getTranslationY(), 0);
        web.scrollTo(0, 0);
        assertEquals(0, urlBar.getTranslationY(), 0);
    }
}
