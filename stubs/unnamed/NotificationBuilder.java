// Stand-in for androidx.core's NotificationCompat.Builder under its renamed fields: the caller fills
// the fields and build() hands them on to android.app.Notification.Builder.
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

public final class NotificationBuilder {
  private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

  private final Context context;
  private final String channelId;
  /** Carries icon, when, defaults and flags, as NotificationCompat.Builder's mNotification. */
  public final Notification notification = new Notification();
  public CharSequence contentTitle;
  public CharSequence contentText;
  public CharSequence subText;
  public PendingIntent contentIntent;
  public int priority;
  public String category;
  public int visibility;
  public Bundle extras;
  public boolean silent;
  public boolean showWhen = true;
  public boolean useChronometer;
  public long timeoutMillis;
  private BigTextNotificationStyle style;

  public NotificationBuilder(Context context, String channelId) {
    this.context = context;
    this.channelId = channelId;
  }

  public static CharSequence limitCharSequenceLength(CharSequence text) {
    if (text == null || text.length() <= MAX_CHARSEQUENCE_LENGTH) return text;
    return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
  }

  public static CharSequence limitLength(CharSequence text) {
    return limitCharSequenceLength(text);
  }

  public static CharSequence toText(CharSequence text) {
    return limitCharSequenceLength(text);
  }

  public void setFlag(int mask, boolean value) {
    notification.flags = value ? notification.flags | mask : notification.flags & ~mask;
  }

  public void setStyle(BigTextNotificationStyle style) {
    this.style = style;
  }

  @SuppressWarnings("deprecation")
  public Notification build() {
    // Calls the framework Notification.Builder directly with no API-level checks (the channel-id
    // constructor needs API 26, setSilent needs API 31), whereas NotificationCompat.Builder also
    // builds on older releases.
    Notification.Builder b = new Notification.Builder(context, channelId)
        .setSmallIcon(notification.icon)
        .setWhen(notification.when)
        .setShowWhen(showWhen)
        .setContentTitle(contentTitle)
        .setContentText(contentText)
        .setSubText(subText)
        .setContentIntent(contentIntent)
        .setPriority(priority)
        .setCategory(category)
        .setVisibility(visibility)
        .setUsesChronometer(useChronometer)
        .setDefaults(notification.defaults)
        .setSilent(silent);
    if (timeoutMillis > 0) b.setTimeoutAfter(timeoutMillis);
    if (extras != null) b.addExtras(extras);
    // Only a big-text style is carried over, where NotificationCompat.Builder accepts any style.
    if (style != null) b.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
    Notification built = b.build();
    built.flags |= notification.flags;
    return built;
  }
}
