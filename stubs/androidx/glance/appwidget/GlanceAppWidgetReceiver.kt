// Stand-in for Glance's GlanceAppWidgetReceiver: an update or a size change renders its widget for
// those ids before the broadcast returns.
package androidx.glance.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.runBlocking

abstract class GlanceAppWidgetReceiver : AppWidgetProvider() {
    abstract val glanceAppWidget: GlanceAppWidget

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) = runBlocking {
        for (id in appWidgetIds) glanceAppWidget.update(context, id)
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) =
        runBlocking { glanceAppWidget.update(context, appWidgetId) }

    companion object {
        @JvmField
        val `$stable` = 0
    }
}
