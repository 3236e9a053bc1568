/*
 * Wraps a Notification.Builder chosen by API level: the channel constructor from API 26 on, and
 * the plain one before that. Text setters go straight to the builder. The icon, the when value and
 * contentIntent are held until build copies them in, so they must be set before build is called.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/** Collects what the caller sets (icon and when straight on {@link #notification}) and builds the Notification. */
public class NotificationBuilder {
    public PendingIntent contentIntent;
    public Notification notification = new Notification();
    private final Notification.Builder builder;

    @SuppressWarnings("deprecation")
    public NotificationBuilder(Context context, String channelId) {
        // From API 26, notifications need a channel, so the channel id is passed only where the
        // platform takes it.
        builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
    }

    public void setTicker(CharSequence text) { builder.setTicker(text); }

    public void setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); }

    public void setContentTitle(CharSequence title) { builder.setContentTitle(title); }

    public void setContentText(CharSequence text) { builder.setContentText(text); }

    @SuppressWarnings("deprecation")
    public Notification build() {
        return builder.setContentIntent(contentIntent).setSmallIcon(notification.icon)
                .setWhen(notification.when).build();
    }
}
