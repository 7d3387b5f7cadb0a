package com.ixrara.liverecorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Looper;
import android.view.animation.AnimationUtils;

import com.evernote.android.job.JobManager;
import com.ixrara.liverecorder.util.EventBus;
import com.ixrara.liverecorder.util.InterstitialAdManager;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.SettingsStore;
import com.ixrara.liverecorder.view.App;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * Base of the app's tests: the App that Robolectric started from the manifest, with storage and
 * microphone granted, and the process-wide singletons dropped after each test, as a new process
 * would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected final App app = (App) RuntimeEnvironment.getApplication();

    {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void dropSingletons() {
        ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "instance", null);
        ReflectionHelpers.setStaticField(InterstitialAdManager.class, "instance", null);
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        App.setMediaProjection(null);
        MediaUtils.pinVerified = false;
        // Robolectric keeps the main thread's animation clock from test to test, so the next
        // test's list scrolls would stand still until its own clock passed this one.
        Object animationClock = ((ThreadLocal<?>) ReflectionHelpers.getStaticField(
                AnimationUtils.class, "sAnimationState")).get();
        ReflectionHelpers.setField(animationClock, "lastReportedTimeMillis", 0L);
    }

    protected SettingsStore settings() {
        return SettingsStore.getInstance(app);
    }

    /**
     * Runs the main thread's clock on by the given time in steps of 10 ms, so the delays that are
     * due and the frames are run, then waits for the app's own background threads (list loads,
     * trims) to end and runs what they posted. The clock never depends on the machine's speed.
     */
    protected static void idleFor(long millis) throws InterruptedException {
        for (long step = 0; step < millis; step += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.ixrara.")) {
                thread.join(10_000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's screen capture, which Robolectric lacks: a projection whose system side
     * accepts every call.
     */
    protected static MediaProjection projection() throws Exception {
        Class<?> system = Class.forName("android.media.projection.IMediaProjection");
        Object accepting = Proxy.newProxyInstance(system.getClassLoader(), new Class<?>[]{system},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return true;
                    if (type == int.class) return 0;
                    return method.getName().equals("asBinder") ? new Binder() : null;
                });
        Constructor<MediaProjection> constructor = MediaProjection.class.getDeclaredConstructor(Context.class, system);
        return constructor.newInstance(RuntimeEnvironment.getApplication(), accepting);
    }
}
