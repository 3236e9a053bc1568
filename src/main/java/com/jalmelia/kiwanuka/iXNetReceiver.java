/*
 * Forwards every broadcast it receives to iXNService by starting that service with the broadcast's
 * extras copied in. It keeps no state of its own.
 */
package com.jalmelia.kiwanuka;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Enabled by iXToolsService; hands each Intent's extras to the net service, iXNService. */
public class iXNetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, iXNService.class).putExtras(intent));
    }
}
