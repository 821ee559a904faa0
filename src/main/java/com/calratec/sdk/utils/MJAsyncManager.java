/*
 * Singleton that runs Runnables on three kinds of thread: the Android main thread, a shared pool
 * of five worker threads (directly or through an AsyncTask), and one lazily started HandlerThread.
 * Each public short-named method forwards to a private Execute method that ignores null runnables
 * and logs exceptions thrown while scheduling. Work for the main thread or the handler thread runs
 * inline when the caller is already on that thread and no delay is given; otherwise it is posted
 * and runs in posting order. Pool tasks have no ordering among themselves.
 */
package com.calratec.sdk.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MJAsyncManager {

    private static final MJAsyncManager instance = new MJAsyncManager();
    /**
     * Shared by EwAsTk and EwTdPl; at most five tasks run at once and the rest wait in the pool's
     * queue.
     */
    private final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5);
    private final boolean isOpenThreadTest = true;

    private MJAsyncManager() {
    }

    public static MJAsyncManager getInstance() {
        return instance;
    }


    public void EoMtd(final Runnable runnable) {
        ExecuteOnMainThread(runnable, 0);
    }

    /**
     * Execute code after delay delayms on mainthread .
     *
     * @param delay delay ms run
     */
    public void EoMtdDe(final Runnable runnable, long delay) {
        ExecuteOnMainThread(runnable, delay);
    }

    /**
     * A delay of zero or less means run now: inline when already on the main thread, so the
     * runnable finishes before this returns, or posted from any other thread. An exception from an
     * inline run is caught and logged here; a posted runnable's exception is not.
     */
    private void ExecuteOnMainThread(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            try {
                if (delayMillis > 0) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.postDelayed(runnable, delayMillis);
                } else {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        runnable.run();
                    } else {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(runnable);
                    }
                }
            } catch (Exception e) {
                LogUtil.logError("ExecuteOnMainThread exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void EwAsTk(final Runnable runnable) {
        ExecuteWithAsyncTask(runnable);
    }

    /**
     * The AsyncTask runs on the fixed pool rather than AsyncTask's default executor, so it shares
     * the five threads with EwTdPl.
     */
    private void ExecuteWithAsyncTask(Runnable runnable) {
        if (runnable != null) {
            try {
                new MJAsyncTask().executeOnExecutor(fixedThreadPool, runnable);
            } catch (Exception e) {
                LogUtil.logError("ExecuteWithAsyncTask exception:" + e.getMessage());
                e.printStackTrace();
            }

        }
    }

    public void EwTdPl(final Runnable runnable) {
        ExecuteWithThreadPool(runnable);
    }

    /**
     * Exceptions thrown by the runnable on the pool thread are not caught by this class.
     */
    private void ExecuteWithThreadPool(Runnable runnable) {
        if (runnable != null) {

            try {
                fixedThreadPool.execute(runnable);
            } catch (Exception e) {
                LogUtil.logError("ExecuteWithThreadPool exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void EwLopTd(final Runnable runnable) {
        ExecuteWithLooperThread(runnable, 0);
    }


    /**
     * Execute code after delay delayms on the looper thread .
     *
     * @param delay delay ms run
     */
    public void EwLopTdDe(final Runnable runnable, long delay) {
        ExecuteWithLooperThread(runnable, delay);
    }

    /**
     * Created on first use by ExecuteWithLooperThread and kept for the life of the singleton;
     * every looper-thread task runs on this one thread, one at a time.
     */
    private HandlerThread handlerThread = null;
    private Handler workHandler = null;

    private void ExecuteWithLooperThread(Runnable runnable, long delayMillis) {
        if (runnable != null) {

            // The lock makes concurrent first calls start only one thread.
            synchronized (this) {
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("MJHandlerThread");
                    handlerThread.start();
                    workHandler = new Handler(handlerThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            Runnable callback = msg.getCallback();
                            if (callback != null) {
                                try {
                                    callback.run();
                                } catch (Exception e) {
                                    LogUtil.logError("ExecuteWithLooperThread exception:" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                }
            }
            // An immediate call made on the looper thread itself runs inline, ahead of already
            // queued tasks; from any other thread it is queued behind them. Exceptions from
            // runnables passed here are not caught by this method.
            if (delayMillis > 0) {

                Handler looperHandler = new Handler(handlerThread.getLooper());
                looperHandler.postDelayed(runnable, delayMillis);
            } else {
                if (Looper.myLooper() == handlerThread.getLooper()) {
                    runnable.run();
                } else {
                    Handler looperHandler = new Handler(handlerThread.getLooper());
                    looperHandler.post(runnable);
                }
            }

        }
    }

    /**
     * Runs the given runnables in order on a pool thread; the first exception stops the rest of
     * the batch and is logged. ExecuteWithAsyncTask always passes one.
     */
    private static class MJAsyncTask extends AsyncTask<Runnable, Void, Void> {

        @Override
        protected Void doInBackground(Runnable... runnables) {
            if (runnables != null) {
                try {
                    for (Runnable runnable : runnables) {
                        runnable.run();
                    }
                } catch (Exception e) {
                    LogUtil.logError("doInBackground exception:" + e.getMessage());
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Starts a thread that every five seconds logs the handler thread's stack at debug level,
     * forever; an interrupt is only printed and the loop goes on.
     */
    private void logHandlerThreadStack() {
        Thread logThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (handlerThread != null) {
                        StackTraceElement[] st = handlerThread.getLooper().getThread().getStackTrace();
                        for (StackTraceElement stackTraceElement : st) {
                            Log.d("==mjsdk==", "handlerThread stack " + stackTraceElement.getMethodName() + " : " + stackTraceElement);
                        }
                        Log.d("==mjsdk==", "handlerThread stack ++++++++++++++++++++++++++++++++");
                    }
                }
            }
        });
        logThread.start();
    }
    
}
