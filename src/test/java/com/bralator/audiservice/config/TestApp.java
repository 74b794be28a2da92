package com.bralator.audiservice.config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric's device runs it in the tests (Robolectric picks Test + the application's
 * class name). That device has no Play services app, so binding its advertising-id service fails
 * at once, as on such a phone; otherwise each start leaves Facebook's background lookup waiting
 * on a pool thread that every later test shares.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
