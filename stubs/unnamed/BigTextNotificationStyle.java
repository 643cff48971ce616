// Stand-in for androidx.core's NotificationCompat.BigTextStyle under its renamed names; the
// NotificationBuilder turns it into android.app.Notification.BigTextStyle.
package unnamed;

public final class BigTextNotificationStyle {
  public CharSequence bigText;

  /** The int argument goes unused: the app builds this one style only. */
  public BigTextNotificationStyle(int kind) {
  }
}
