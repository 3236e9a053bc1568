// Stand-in for the licence verification library and its server. It always refuses.
package unnamed;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, ServerPolicy policy, String publicKey) {}

    /** Refuses on another thread after a short wait, as the real service answers later. */
    public void checkAccess(LicenseResultCallback callback) {
        new Thread(() -> {
            try { Thread.sleep(200); } catch (InterruptedException e) {}
            callback.dontAllow(0);
        }).start();
    }
}
