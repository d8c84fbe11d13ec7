/*
 * Compile-only stand-in for the maker's stylus-hover call on the phone's PointerIcon. Under
 * Robolectric the platform's own PointerIcon runs, and this host lacks the stylus hover feature,
 * so the app never makes this call.
 */
package android.view;

import android.os.RemoteException;

public final class PointerIcon {
    public static void setHoveringSpenIcon(int iconType, int iconId) throws RemoteException {
    }
}
