// Stand-in for androidx.core's NotificationCompat.BigTextStyle under its renamed names; the
// NotificationBuilder turns it into android.app.Notification.BigTextStyle.
package unnamed;

public final class BigTextNotificationStyle {
  public CharSequence bigText;

  /** The int is the class tag the renamed build passes; the style has one kind only. */
  public BigTextNotificationStyle(int kind) {
  }
}
