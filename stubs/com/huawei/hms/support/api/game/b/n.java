// Stand-in for an internal class of the Huawei HMS game SDK, under the name the app's copies of
// k, q and r use; plain: it does what their calls need and no more.
package com.huawei.hms.support.api.game.b;

/** A listener that the floating window registers with h. */
public interface n {
}
