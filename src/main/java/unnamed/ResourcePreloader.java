/*
 * Writes the key to the debug log; nothing is loaded.
 */
package unnamed;

import android.util.Log;

public class ResourcePreloader {
    public static void preload(String key) {
        Log.d("iX", "Preload " + key);
    }
}
