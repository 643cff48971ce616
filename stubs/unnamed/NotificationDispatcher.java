// Stand-in for androidx.core's NotificationManagerCompat under its renamed names, handing on to
// android.app.NotificationManager.
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationDispatcher {
  private final NotificationManager manager;

  public NotificationDispatcher(Context context) {
    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public void cancel(int id, String tag) {
    // Takes id before tag, unlike NotificationManagerCompat.cancel(tag, id).
    manager.cancel(tag, id);
  }

  public void notify(String tag, int id, Notification notification) {
    manager.notify(tag, id, notification);
  }
}
