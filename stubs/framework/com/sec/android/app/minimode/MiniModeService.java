/*
 * Stand-in for the phone's mini-mode framework class, the base of a popup service. It shows the
 * content handed to setContentView in a small window that floats over other apps, placed at the
 * window.pos.x and window.pos.y extras of the start intent where they are given. Dragging the
 * title bar moves the window. The close button calls onClose(5) and the service stops when that
 * answers true; the back key calls onClose(1) and the service stops when that answers false.
 */
package com.sec.android.app.minimode;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class MiniModeService extends Service {
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
    private FrameLayout mWindow;
    private View mContent;

    /** Answers whether the service stops: reason 5 is the close button, 1 the back key. */
    protected abstract boolean onClose(int which);

    /**
     * Shows the content in the window. A tap on closeId closes the popup, and dragging titleId
     * moves the window; otherId and bodyId name parts that this stand-in leaves as they are.
     */
    public void setContentView(View content, int closeId, int titleId, int otherId, int bodyId) {
        mContent = content;
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindow = new FrameLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    return super.dispatchKeyEvent(event);
                }
                if (event.getAction() == KeyEvent.ACTION_UP && !onClose(1)) {
                    stopSelf();
                }
                return true;
            }
        };
        mWindow.addView(content);
        findViewById(closeId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onClose(5)) {
                    stopSelf();
                }
            }
        });
        findViewById(titleId).setOnTouchListener(new View.OnTouchListener() {
            private float mDownX, mDownY;
            private int mStartX, mStartY;

            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = e.getRawX();
                    mDownY = e.getRawY();
                    mStartX = mParams.x;
                    mStartY = mParams.y;
                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    mParams.x = mStartX + (int) (e.getRawX() - mDownX);
                    mParams.y = mStartY + (int) (e.getRawY() - mDownY);
                    windowManager().updateViewLayout(mWindow, mParams);
                }
                return true;
            }
        });
    }

    public View findViewById(int id) {
        return mContent.findViewById(id);
    }

    /** With true, touches outside the popup reach the app behind it. */
    public void enableBg(boolean enable) {
        if (enable) {
            mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            mParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        if (mWindow.getParent() != null) {
            windowManager().updateViewLayout(mWindow, mParams);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mParams.x = intent.getIntExtra("window.pos.x", mParams.x);
            mParams.y = intent.getIntExtra("window.pos.y", mParams.y);
        }
        show();
        return START_NOT_STICKY;
    }

    public void show() {
        if (mWindow.getParent() != null) {
            windowManager().updateViewLayout(mWindow, mParams);
        } else {
            windowManager().addView(mWindow, mParams);
        }
        mWindow.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mWindow.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (mWindow != null && mWindow.getParent() != null) {
            windowManager().removeView(mWindow);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private WindowManager windowManager() {
        return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }
}
