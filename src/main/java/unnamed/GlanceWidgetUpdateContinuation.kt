package unnamed

import android.content.Context

class GlanceWidgetUpdateContinuation(val widgetHost: qd0, val context: Context, val appWidgetId: Int) {
   /**
    * Re-renders only the widget whose id was captured at construction.
    */
   suspend operator fun invoke() {
      widgetHost.glanceAppWidget.update(this.context, this.appWidgetId);
   }
}
