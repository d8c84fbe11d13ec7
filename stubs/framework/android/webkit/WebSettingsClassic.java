/*
 * Stand-in for the phone's web settings class: Robolectric's web settings with the maker's
 * popup-browser state and title-bar switch added.
 */
package android.webkit;

import org.robolectric.fakes.RoboWebSettings;

public class WebSettingsClassic extends RoboWebSettings {
    private boolean mPopUpBrowserState;
    private boolean mTitleBarFixed;

    public void setPopUpBrowserState(boolean state) {
        mPopUpBrowserState = state;
    }

    public boolean getPopUpBrowserState() {
        return mPopUpBrowserState;
    }

    public void setTitleBarFixed(boolean fixed) {
        mTitleBarFixed = fixed;
    }

    public boolean isTitleBarFixed() {
        return mTitleBarFixed;
    }
}
