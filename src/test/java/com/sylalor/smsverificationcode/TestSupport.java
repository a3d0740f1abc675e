package com.sylalor.smsverificationcode;

import android.os.Looper;

import com.sylalor.smsverificationcode.data.SessionPreferences;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a fresh SessionPreferences for each test, and waiting for HttpClient's callbacks.
 */
public class TestSupport {

    /** The singleton outlives Robolectric's Application of each test. */
    public static void resetPreferences() throws Exception {
        Field instance = SessionPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(Condition condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.holds() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.holds()) throw new AssertionError("timed out");
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
