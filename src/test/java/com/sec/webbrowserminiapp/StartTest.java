/*
 * Covers how the popup starts: from the launcher, from a link, on a first and a later start, and
 * with a scheme it cannot show. Each test builds its own Phone, so no state is shared between
 * tests. Each then checks the started activities, the service's views and settings, and what the
 * web view loaded.
 */
package com.sec.webbrowserminiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettingsClassic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** Jobs 1 to 3: the launcher, a link, and the popup's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensDefaultPageAndFinishes() {
        // A null address uses the launch intent. The launcher activity finishes at once, and the
        // service loads the default page.
        Phone phone = new Phone().open(null);
        assertTrue(phone.activities.get(0) instanceof StartPopupBrowser);
        assertTrue(phone.activities.get(0).isFinishing());
        PopupBrowserMiniAppService service = (PopupBrowserMiniAppService) phone.service;
        assertEquals("http://www.google.com", shadowOf(service.mWebView).getLastLoadedUrl());
    }

    @Test
    public void linkReachesPopupAndActivityFinishes() {
        // Resolving a browsable VIEW intent, as another app's link would be resolved, shows that
        // https links reach PopupBrowserActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        String target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name;
        assertEquals(PopupBrowserActivity.class.getName(), target);

        Phone phone = new Phone().open("https://example.org/a");
        assertTrue(phone.activities.get(0).isFinishing());
        PopupBrowserMiniAppService service = (PopupBrowserMiniAppService) phone.service;
        assertEquals("https://example.org/a", service.currentURL);
        assertEquals("https://example.org/a", service.mURLView.getText().toString());

        // A second start of the activity with no address must still finish, and the last load
        // stays the linked page.
        RuntimeEnvironment.getApplication().startActivity(new Intent()
                .setClass(RuntimeEnvironment.getApplication(), PopupBrowserActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.run();
        assertTrue(phone.activities.get(1).isFinishing());
        assertEquals("https://example.org/a", shadowOf(service.mWebView).getLastLoadedUrl());
    }

    @Test
    public void popupShowsConfiguresLoadsAndCentresOnlyOnFirstStart() {
        Phone phone = new Phone().open("http://example.org/");
        PopupBrowserMiniAppService service = (PopupBrowserMiniAppService) phone.service;
        View window = service.mContentView.getRootView();
        assertTrue(window.isAttachedToWindow() && window.isShown());
        WebSettingsClassic settings = (WebSettingsClassic) service.mWebView.getSettings();
        // JavaScript and the popup-browser flag are on. The title bar is left unfixed, which lets
        // the bars slide away on scroll.
        assertTrue(settings.getJavaScriptEnabled() && settings.getPopUpBrowserState());
        assertFalse(settings.isTitleBarFixed());
        assertEquals("http://example.org/", shadowOf(service.mWebView).getLastLoadedUrl());
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(240, at.x);
        assertEquals(960, at.y);

        // Moving the window to x 0 and then opening another page leaves x at 0. So the position is
        // set only on the first start, while the new address still loads.
        at.x = 0;
        phone.open("https://example.org/b");
        assertEquals(0, at.x);
        assertEquals("https://example.org/b", shadowOf(service.mWebView).getLastLoadedUrl());
    }

    @Test
    public void nonWebSchemeToastsAndLoadsEarlierOrDefaultPage() {
        // With no earlier page, an unsupported scheme brings the toast and the default page. Once
        // a page has loaded, a mailto address leaves that page as the last load.
        Phone phone = new Phone().open("tel:123");
        PopupBrowserMiniAppService service = (PopupBrowserMiniAppService) phone.service;
        assertEquals(service.getString(R.string.unsupported_function), ShadowToast.getTextOfLatestToast());
        assertEquals("http://www.google.com", shadowOf(service.mWebView).getLastLoadedUrl());

        phone.open("https://example.org/a").open("mailto:a@example.org");
        assertEquals("https://example.org/a", shadowOf(service.mWebView).getLastLoadedUrl());
    }
}
