// Stand-in for the licence verification library and its server. It always refuses.
package unnamed;

public class LicenseRequest {
    public LicenseRequest(byte[] salt, String packageName, String deviceId, int retries) {}
}
