// Renamed Glance internals that GlanceSuspendContinuation and ListItemLoadContinuation hand their
// work to: each is the role its caller casts to, with the one member called; ActionRunner redraws
// the app's installed widgets through the Glance stand-in.
package unnamed

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import kotlinx.coroutines.flow.FlowCollector

fun interface SessionController {
    suspend fun run()
}

/** The value emitted to wake a waiting session. */
enum class NoOpValue { DEFAULT }

typealias SuspendSource = FlowCollector<NoOpValue>

/** A list-item session for the widget [b]; [a] starts it. */
interface yd0 {
    val b: Any?

    suspend fun a(request: SessionRequest)
}

data class SessionRequest(val key: Any?)

fun interface SuspendBlock {
    suspend fun invoke()
}

fun interface SuspendTask {
    suspend fun execute()
}

fun interface GlanceContentSource {
    suspend fun fetch(): Any?
}

fun interface ProgressReporter {
    suspend fun report()
}

fun interface ListItemRepository {
    suspend fun load(key: String, value: String)
}

class ActionRunner(private val context: Context) {
    suspend fun run() {
        val manager = AppWidgetManager.getInstance(context)
        val query = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName)
        for (info in context.packageManager.queryBroadcastReceivers(query, 0)) {
            val receiver = Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance() as? GlanceAppWidgetReceiver ?: continue
            for (id in manager.getAppWidgetIds(ComponentName(context, receiver.javaClass))) receiver.glanceAppWidget.update(context, id)
        }
    }
}
