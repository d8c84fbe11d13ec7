/*
 * Stand-in for the phone itself, run by Robolectric's test runner: the README's start command.
 * With no address it taps the launcher icon; with one (-Durl=...) it opens that address in
 * PopupBrowserActivity as another app's link would. It then creates each activity and service
 * that the app starts, in turn, runs the main looper, prints what the popup shows and writes the
 * screen to target/screen.png. Tests start the popup through it too.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    public final List<Activity> activities = new ArrayList<>();
    /** The running service, or null once it has stopped. */
    public Service service;
    private ServiceController<? extends Service> mController;
    private int mStartId;

    @Test
    public void start() throws Exception {
        open(System.getProperty("url"));
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap screen = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.rgb(0x45, 0x5A, 0x64));
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View window = windows.getRootView(name);
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
            int x = Math.max(0, Math.min(at.x, screen.getWidth() - window.getWidth()));
            int y = Math.max(0, Math.min(at.y, screen.getHeight() - window.getHeight()));
            System.out.println("Window at " + x + "," + y + ", " + window.getWidth() + "x" + window.getHeight());
            print(window, "  ");
            canvas.save();
            canvas.translate(x, y);
            window.draw(canvas);
            canvas.restore();
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen written to target/screen.png");
    }

    /**
     * Taps the launcher icon when url is null, else opens url in PopupBrowserActivity as another
     * app's link would; then runs the phone.
     */
    public Phone open(String url) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = url == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .setClassName(app, app.getPackageName() + ".PopupBrowserActivity");
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return run();
    }

    /**
     * Runs the main looper and creates each activity and service of the app that has been
     * started, in turn; a service that stopped itself is destroyed.
     */
    public Phone run() {
        ShadowApplication phone = shadowOf(RuntimeEnvironment.getApplication());
        String app = RuntimeEnvironment.getApplication().getPackageName();
        while (true) {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            if (service != null && shadowOf(service).isStoppedBySelf()) {
                mController.destroy();
                service = null;
            }
            Intent next = phone.peekNextStartedActivity();
            if (next != null && app.equals(next.getComponent().getPackageName())) {
                phone.getNextStartedActivity();
                ActivityController<Activity> activity = Robolectric.buildActivity(classOf(next), next).setup();
                activities.add(activity.get());
                if (activity.get().isFinishing()) {
                    activity.pause().stop().destroy();
                }
            } else if ((next = phone.getNextStartedService()) != null) {
                startService(next);
            } else {
                return this;
            }
        }
    }

    /** A new service gets a context of its own, as on a phone, that inflates views for it. */
    private void startService(Intent intent) {
        if (service == null) {
            mController = Robolectric.buildService(classOf(intent), intent);
            Service created = mController.get();
            Context base = created.createConfigurationContext(created.getResources().getConfiguration());
            ReflectionHelpers.callInstanceMethod(base, "setOuterContext",
                    ClassParameter.from(Context.class, created));
            ReflectionHelpers.setField(ContextWrapper.class, created, "mBase", base);
            service = mController.create().get();
        }
        service.onStartCommand(intent, 0, ++mStartId);
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> classOf(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String what = null;
        if (view instanceof ImageButton) {
            what = "[" + view.getContentDescription() + (view.isEnabled() ? "]" : "] (disabled)");
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            what = text.length() > 0 ? "\"" + text.getText() + "\"" : "(" + text.getHint() + ")";
        } else if (view instanceof ProgressBar) {
            what = "progress " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax();
        } else if (view instanceof WebView) {
            what = "page " + ((WebView) view).getUrl();
        }
        if (what != null) {
            System.out.println(indent + what);
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
