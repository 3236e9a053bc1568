/*
 * Exposes the licence flag held in iXToolsService, unpacks gzip data when it carries the gzip
 * header, and centres an alert dialog's message text.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;

import com.jalmelia.kiwanuka.iXToolsService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class LicenseStore {
    public static boolean isUnlocked() {
        return iXToolsService.allowed;
    }

    /** Undoes saveState's gzip; data without the gzip magic bytes was stored as it is. */
    public static byte[] decompress(byte[] data) throws IOException {
        // gzip streams begin with the bytes 0x1f 0x8b. Input shorter than two bytes, or starting
        // any other way, is returned as the same array, not a copy.
        if (data.length < 2 || data[0] != (byte) 0x1f || data[1] != (byte) 0x8b)
            return data;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream. A 4096-byte buffer never yields 0 before
            // that, so the loop ends exactly at the end of the data.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void applyStyle(AlertDialog dialog) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        if (message != null)
            message.setGravity(Gravity.CENTER);
    }
}
