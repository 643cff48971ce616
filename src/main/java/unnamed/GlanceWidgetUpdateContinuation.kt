/*
 * Suspends while the receiver's GlanceAppWidget updates the widget with the stored id, using the
 * stored context.
 */
package unnamed

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class GlanceWidgetUpdateContinuation(val widgetHost: GlanceAppWidgetReceiver, val context: Context, val appWidgetId: Int) {
   suspend operator fun invoke() {
      widgetHost.glanceAppWidget.update(this.context, this.appWidgetId);
   }
}
