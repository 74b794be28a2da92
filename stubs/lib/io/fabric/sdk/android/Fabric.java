// Stand-in for Fabric (io.fabric.sdk.android, crash reporting SDK): holds the kits it was built with; reports nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private final Kit[] mKits;
    private final boolean mDebuggable;

    private Fabric(Kit[] kits, boolean debuggable) {
        mKits = kits;
        mDebuggable = debuggable;
    }

    /** Starts the given Fabric: nothing to report to, so it only logs its kits when debuggable. */
    public static Fabric with(Fabric fabric) {
        if (fabric.mDebuggable) Log.d("Fabric", "started with " + fabric.mKits.length + " kits");
        return fabric;
    }

    public static class Builder {
        private Kit[] mKits = new Kit[0];
        private boolean mDebuggable;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            mKits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            mDebuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(mKits, mDebuggable);
        }
    }
}
