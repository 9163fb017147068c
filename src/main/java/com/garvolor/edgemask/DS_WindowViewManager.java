/*
 * Only holds the window manager passed to its constructor, in a package-visible field; it has no
 * methods of its own.
 */
package com.garvolor.edgemask;

import android.view.WindowManager;

/**
 * Keeps the window manager that the overlay windows are added through.
 */
public class DS_WindowViewManager {
    WindowManager windowManager;

    public DS_WindowViewManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }
}
