/*
 * Reports a licence refusal to iXToolsService. The shared static allowed flag is set to false
 * first and the service is signalled second, so the flag is already false when the service is
 * woken.
 */
package unnamed;

import com.jalmelia.kiwanuka.iXToolsService;

/** The licence check's answer: records the refusal in iXToolsService.allowed and wakes the waiting service. */
public class LicenseResultCallback {
    private final iXToolsService service;

    public LicenseResultCallback(iXToolsService service) { this.service = service; }

    public void dontAllow(int reason) {
        iXToolsService.allowed = false;
        iXToolsService.signalService(service);
    }
}
