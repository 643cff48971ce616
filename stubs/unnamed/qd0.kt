// Stand-in for Glance's GlanceAppWidgetReceiver, under the renamed name the receivers extend: an
// update or a size change renders its widget for those ids before the broadcast returns.
package unnamed

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import androidx.glance.appwidget.GlanceAppWidget
import kotlinx.coroutines.runBlocking

abstract class qd0 : AppWidgetProvider() {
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
