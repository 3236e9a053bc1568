// Stand-in for the licence verification library and its server. It always refuses.
package unnamed;

import android.content.Context;

public class ServerPolicy {
    public ServerPolicy(Context context, LicenseRequest request) {}
}
