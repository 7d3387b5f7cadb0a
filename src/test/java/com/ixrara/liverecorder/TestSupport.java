package com.ixrara.liverecorder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/**
 * Lets the app's own background threads (list loads, trims) finish while the main thread's clock
 * runs on, so what they post and the frames due are run.
 */
public final class TestSupport {

    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } while (System.currentTimeMillis() < end);
    }
}
