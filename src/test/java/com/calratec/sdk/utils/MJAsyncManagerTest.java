/*
 * Checks where and when MJAsyncManager runs a runnable. The main-thread calls run it at once or
 * after a delay, the pool and async-task calls run it on some other thread, and the looper calls
 * use one named thread with or without a delay. Each runnable records its thread in a queue that
 * the test reads.
 */
package com.calratec.sdk.utils;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MJAsyncManagerTest {
    private final MJAsyncManager manager = MJAsyncManager.getInstance();
    /**
     * A capacity of 4 covers each test's runs; add would throw if the queue were full.
     */
    private final BlockingQueue<Thread> ran = new ArrayBlockingQueue<>(4);
    private final Runnable record = () -> ran.add(Thread.currentThread());

    @Test
    public void mainThreadRunsNowOrAfterTheDelay() {
        // Called from the test thread, which is the main thread here, the runnable runs before the
        // call returns.
        manager.EoMtd(record);
        assertEquals(Thread.currentThread(), ran.poll());

        manager.EoMtdDe(record, 500);
        // After 499 ms of main-looper time the delayed runnable is still waiting; the next
        // millisecond runs it.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertTrue(ran.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(Looper.getMainLooper().getThread(), ran.poll());
    }

    @Test
    public void poolAndAsyncTaskRunOffTheMainThread() throws Exception {
        manager.EwTdPl(record);
        assertRanOffTheMainThread();
        manager.EwAsTk(record);
        assertRanOffTheMainThread();
    }

    private void assertRanOffTheMainThread() throws InterruptedException {
        Thread thread = ran.poll(5, TimeUnit.SECONDS);
        assertNotNull("the runnable did not run", thread);
        assertNotEquals(Thread.currentThread(), thread);
    }

    @Test
    public void looperThreadRunsNowOrAfterTheDelayOnOneThread() throws Exception {
        // The immediate post arrives first even though the delayed one was queued earlier. After
        // 200 ms of clock, the delayed one runs on the same thread.
        manager.EwLopTdDe(record, 200);
        manager.EwLopTd(record);
        Thread first = ran.poll(5, TimeUnit.SECONDS);
        assertEquals("MJHandlerThread", first.getName());
        assertTrue(ran.isEmpty());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(first, ran.poll(5, TimeUnit.SECONDS));
    }
}
