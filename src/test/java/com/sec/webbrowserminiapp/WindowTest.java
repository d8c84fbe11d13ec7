/*
 * Checks the popup's window and the events that reach it: back key, close button, hiding,
 * downloads, JavaScript dialogs, full-screen views, broadcasts, resizing and stylus hover. Before
 * each test Phone.open loads PAGE, and the test keeps the chrome client so it can call the
 * callbacks directly. Back keys go through the window's root view, and Phone.run then destroys a
 * service that stopped itself.
 */
package com.sec.webbrowserminiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettingsClassic;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** Jobs 10 to 17: the popup's window and the events that reach it. */
@RunWith(RobolectricTestRunner.class)
public class WindowTest {
    private static final String PAGE = "https://example.org/a";
    private Phone phone;
    private PopupBrowserMiniAppService service;
    private PopupWebView web;
    private WebChromeClient chrome;
    /**
     * Counts the hide callbacks: index 0 for the view from showFullScreen, index 1 for a second
     * view offered while one shows. JUnit makes a new test object for each test, so both counts
     * start at zero.
     */
    private final int[] hidden = new int[2];

    @Before
    public void openPopup() {
        phone = new Phone().open(PAGE);
        service = (PopupBrowserMiniAppService) phone.service;
        web = service.mWebView;
        chrome = shadowOf(web).getWebChromeClient();
    }

    private View showFullScreen() {
        View video = new View(service);
        chrome.onShowCustomView(video, () -> hidden[0]++);
        return video;
    }

    /**
     * Sends both down and up, because MiniModeService calls onClose(1) only on ACTION_UP and stops
     * the service when that answers false.
     */
    private void backKey() {
        View window = service.mContentView.getRootView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        phone.run();
    }

    private void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        // The broadcast is delivered on the main looper, so idling it runs the receivers before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backKeyLeavesFullScreenThenStepsBackThenCloses() {
        // Calling the client directly makes the service load page b, which gives the history a
        // step back.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/b");
        phone.run();
        showFullScreen();
        // Each back press does one job. The first only leaves full screen and puts the web view
        // back on b. The second goes back to PAGE. The third closes the popup, empties the URL
        // field and clears the popup flag.
        backKey();
        assertNotNull(web.getParent());
        assertEquals("https://example.org/b", web.getUrl());

        backKey();
        assertEquals(PAGE, web.getUrl());
        assertNotNull(phone.service);

        backKey();
        assertNull(phone.service);
        assertEquals("", service.mURLView.getText().toString());
        assertFalse(((WebSettingsClassic) web.getSettings()).getPopUpBrowserState());
        assertFalse(service.mContentView.isAttachedToWindow());
    }

    @Test
    public void closeButtonClosesPopup() {
        // The close button calls onClose(5), and the service stops when that answers true. Closing
        // must also unregister every receiver.
        service.mCloseButton.performClick();
        phone.run();
        assertNull(phone.service);
        assertFalse(service.mContentView.isAttachedToWindow());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void hidingLeavesFullScreenAndShowingShowsAgain() {
        // Hiding while a view is full screen also leaves full screen, so the web view is back in
        // its parent.
        showFullScreen();
        service.hide();
        assertFalse(service.mContentView.isShown());
        assertNotNull(web.getParent());
        service.show();
        assertTrue(service.mContentView.isShown());
    }

    @Test
    public void downloadIsRefusedAndNothingFetched() {
        // A download is refused with a toast and nothing is loaded, so the last load is still
        // PAGE.
        shadowOf(web).getDownloadListener().onDownloadStart(
                "https://example.org/f.zip", "agent", "attachment", "application/zip", 10);
        assertEquals(service.getString(R.string.cannot_download), ShadowToast.getTextOfLatestToast());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void javaScriptDialogsAreRefused() {
        // onJsPrompt takes a JsPromptResult, so that result comes from the shadow's factory. Each
        // of the four handlers must return true, cancel its result and show a toast.
        JsResult[] results = {new JsResult(null), new JsResult(null), ShadowJsPromptResult.newInstance(),
                new JsResult(null)};
        assertTrue(chrome.onJsAlert(web, PAGE, "m", results[0]));
        assertTrue(chrome.onJsConfirm(web, PAGE, "m", results[1]));
        assertTrue(chrome.onJsPrompt(web, PAGE, "m", "", (JsPromptResult) results[2]));
        assertTrue(chrome.onJsBeforeUnload(web, PAGE, "m", results[3]));
        for (JsResult result : results) {
            assertTrue(shadowOf(result).wasCancelled());
        }
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(service.getString(R.string.unsupported_function), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenViewTakesWebViewPlaceOnceAndGivesItBack() {
        ViewGroup parent = (ViewGroup) web.getParent();
        int index = parent.indexOfChild(web);
        ViewGroup.LayoutParams params = web.getLayoutParams();
        View video = showFullScreen();
        // The custom view takes the web view's slot and the very same LayoutParams object.
        assertSame(video, parent.getChildAt(index));
        assertSame(params, video.getLayoutParams());

        // A second view offered while one shows is refused: its callback fires once at once and
        // the first view stays.
        chrome.onShowCustomView(new View(service), () -> hidden[1]++);
        assertEquals(1, hidden[1]);
        assertSame(video, parent.getChildAt(index));

        // Hiding calls the first callback once and puts the web view back into the same slot.
        chrome.onHideCustomView();
        assertEquals(1, hidden[0]);
        assertSame(web, parent.getChildAt(index));

        View loading = chrome.getVideoLoadingProgressView();
        assertEquals(Color.BLACK, ((ColorDrawable) loading.getBackground()).getColor());
        // The black loading view is made once, and later calls return the same view.
        assertSame(loading, chrome.getVideoLoadingProgressView());
    }

    @Test
    public void screenOnResumesAndScreenOffPauses() {
        // Screen on resumes the web view without pausing it, and screen off then pauses it.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(shadowOf(web).wasOnResumeCalled());
        assertFalse(shadowOf(web).wasOnPauseCalled());
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertTrue(shadowOf(web).wasOnPauseCalled());
    }

    @Test
    public void stopBroadcastPauses() {
        broadcast(PopupBrowserMiniAppService.INTENT_STOP_APP_IN_APP);
        assertTrue(shadowOf(web).wasOnPauseCalled());
    }

    @Test
    public void resizeButtonCyclesBodyHeight() {
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its Resize content description. Four clicks step through three
        // heights and return to the first.
        service.mContentView.findViewsWithText(found, "Resize", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (int height : new int[] {864, 60, 468, 864}) {
            found.get(0).performClick();
            assertEquals(height, service.mMainBody.getLayoutParams().height);
        }
    }

    @Test
    public void titleGetsNoHoverListenerWithoutStylusFeature() {
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_ENTER, 0, 0, 0);
        hover.setSource(InputDevice.SOURCE_STYLUS);
        // A dispatched stylus hover logs nothing, since the title has no hover listener. Called
        // directly, onHover answers false and logs "not supported" at verbose level.
        service.mTitleText.dispatchGenericMotionEvent(hover);
        assertTrue(ShadowLog.getLogsForTag("PopupBrowserMiniAppService").stream()
                .noneMatch(log -> log.msg.contains("not supported")));

        assertFalse(service.onHover(service.mTitleText, hover));
        assertTrue(ShadowLog.getLogsForTag("PopupBrowserMiniAppService").stream()
                .anyMatch(log -> log.type == Log.VERBOSE && log.msg.contains("not supported")));
    }
}
