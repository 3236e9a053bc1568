/*
 * Reads and writes the shared "iX" preferences through load. On first use, load opens the file
 * from the activity and makes sure a device id exists. Missing keys get the default values, and
 * the count and stored variants read the same keys as plain getInt and getLong.
 */
package unnamed;

import android.content.SharedPreferences;

import com.jalmelia.ix.iXActivity;

import java.util.UUID;

/** The "iX" preferences file, which iXNService and iXToolsService also write. Missing keys read as 0 or false. */
public class AppSettings {
    public static SharedPreferences prefs;
    public static boolean debug = false;
    public static String deviceId;

    // Loaded on first use rather than in a static initializer, as the activity comes first
    static SharedPreferences load() {
        if (prefs == null)
            prefs = iXActivity.m_Activity.getSharedPreferences("iX", 0);
        // The id is generated once and written to prefs, so later loads and later launches read
        // back the same value.
        if (deviceId == null) {
            deviceId = prefs.getString("DeviceId", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                // putString calls load again, but prefs and deviceId are both set by now, so the
                // inner call returns at once.
                putString("DeviceId", deviceId);
            }
        }
        return prefs;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static int getInt(String key) {
        return load().getInt(key, 0);
    }

    public static long getLong(String key) {
        return load().getLong(key, 0);
    }

    public static boolean getBoolean(String key) {
        return load().getBoolean(key, false);
    }

    public static int getCount(String key) {
        return getInt(key);
    }

    public static int getStoredInt(String key) {
        return getInt(key);
    }

    public static long getStoredLong(String key) {
        return getLong(key);
    }

    public static void putBoolean(String key, boolean value) {
        load().edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        load().edit().putString(key, value).apply();
    }
}
