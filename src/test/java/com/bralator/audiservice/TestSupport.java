package com.bralator.audiservice;

import android.os.Looper;

import com.bralator.audiservice.standin.StandInServer;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stand-in server as the JVM's HTTP proxy, and waiting for work that
 * runs on background threads and ends on the main thread.
 */
public final class TestSupport {

    private static StandInServer sServer;

    private TestSupport() {}

    /** The stand-in server, started once and set as the HTTP proxy. */
    public static synchronized StandInServer server() {
        if (sServer == null) {
            sServer = StandInServer.start();
            sServer.useAsHttpProxy();
        }
        return sServer;
    }

    /** Runs the main looper until the condition holds or 15 s pass; returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
