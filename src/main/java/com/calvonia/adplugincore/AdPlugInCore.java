/*
 * One main-looper Handler shared across the plug-in, created when the class first loads; posting
 * to it from any thread runs the task on the UI thread.
 */
package com.calvonia.adplugincore;

import android.os.Handler;
import android.os.Looper;

public class AdPlugInCore {
    /** Runs the plug-in's UI work on the main thread. */
    public static Handler handle = new Handler(Looper.getMainLooper());
}
