/*
 * Answers the display's full pixel height by asking the window manager given at construction on
 * every call, so nothing is cached and a rotation since the last call is reflected.
 */
package com.garvolor.edgemask;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen size as the display really is, status and navigation bars included, for the overlay
 * window.
 */
public class DS_ScreenManager {
    WindowManager windowManager;

    public DS_ScreenManager(Context context, WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public int getScreenHeight() {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return size.y;
    }
}
