package unnamed;

import com.jalmelia.kiwanuka.iXToolsService;

/** The licence check's answer: records it in iXToolsService.allowed and wakes the waiting service. */
public class LicenseResultCallback {
    private final iXToolsService service;

    public LicenseResultCallback(iXToolsService service) { this.service = service; }

    public void allow(int reason) { answer(true); }

    public void dontAllow(int reason) { answer(false); }

    private void answer(boolean allowed) {
        iXToolsService.allowed = allowed;
        iXToolsService.signalService(service);
    }
}
