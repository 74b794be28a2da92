// Stand-in for Fabric's Kit (io.fabric.sdk.android, crash reporting SDK): the base of the kits Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
