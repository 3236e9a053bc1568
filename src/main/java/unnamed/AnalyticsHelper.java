/*
 * Writes each tracked screen as one info log line made of category, action and label. isPending is
 * false while pendingScreen is null.
 */
package unnamed;

import android.util.Log;

/** There is no analytics service: events are only logged. */
public class AnalyticsHelper {
    public static String pendingScreen;

    public static boolean isPending(String name) {
        return name.equals(pendingScreen);
    }

    public static void trackScreen(String category, String action, String label) {
        Log.i("iX", "Analytics: " + category + " " + action + " " + label);
    }
}
