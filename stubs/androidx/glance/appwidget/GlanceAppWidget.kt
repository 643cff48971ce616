// Stand-in for Glance's androidx.glance.appwidget: a widget renders by running provideGlance for
// an installed id; provideContent draws its content once, keeps the tree for that id (printable
// through GlanceAppWidget.lastTree) and then suspends like the real one until the update ends.
// LocalSize is the size in the widget's options (min width, min height), whatever the SizeMode.
package androidx.glance.appwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceNode
import androidx.glance.GlanceRender
import androidx.glance.colorText
import androidx.glance.emit
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.unit.ColorProvider
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

sealed interface SizeMode {
    object Single : SizeMode

    object Exact : SizeMode
}

data class AppWidgetId(val appWidgetId: Int) : GlanceId

private val rendered = ConcurrentHashMap<Int, GlanceNode>()

/** What one update gives the content it draws. */
private class GlanceSession(val context: Context, val appWidgetId: Int, val size: DpSize, val state: Any?) :
    AbstractCoroutineContextElement(GlanceSession) {
    val published = CompletableDeferred<Unit>()

    companion object : CoroutineContext.Key<GlanceSession>
}

abstract class GlanceAppWidget {
    open val sizeMode: SizeMode = SizeMode.Single

    open val stateDefinition: GlanceStateDefinition<*>? = null

    abstract suspend fun provideGlance(context: Context, id: GlanceId)

    suspend fun update(context: Context, id: GlanceId) = update(context, (id as AppWidgetId).appWidgetId)

    /** Runs provideGlance for the id until its content is drawn (or it returns), then ends it. */
    suspend fun update(context: Context, appWidgetId: Int) {
        val options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId)
        val size = DpSize(
            options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH).dp,
            options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT).dp,
        )
        val session = GlanceSession(context, appWidgetId, size, stateDefinition?.readState(context, "appWidget-$appWidgetId"))
        coroutineScope {
            val job = launch(session) { provideGlance(context, AppWidgetId(appWidgetId)) }
            job.invokeOnCompletion { session.published.complete(Unit) }
            session.published.await()
            job.cancel()
        }
    }

    companion object {
        /** The tree last drawn for the widget id, or null. */
        @JvmStatic
        fun lastTree(appWidgetId: Int): GlanceNode? = rendered[appWidgetId]
    }
}

suspend fun GlanceAppWidget.provideContent(content: @Composable () -> Unit): Nothing {
    val session = currentCoroutineContext()[GlanceSession] ?: error("provideContent outside an update")
    // After the update has ended (a catch calling provideContent again), nothing more is drawn.
    currentCoroutineContext().ensureActive()
    val render = GlanceRender(session.context, session.size, session.state)
    render.run(content)
    rendered[session.appWidgetId] = render.root
    session.published.complete(Unit)
    awaitCancellation()
}

/** Updates every installed instance of this widget, found through the manifest's receivers. */
suspend fun GlanceAppWidget.updateAll(context: Context) {
    val manager = AppWidgetManager.getInstance(context)
    val query = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName)
    for (info in context.packageManager.queryBroadcastReceivers(query, 0)) {
        // A receiver the manifest names but the build lacks is passed over.
        val receiver = runCatching { Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance() }
            .getOrNull() as? GlanceAppWidgetReceiver ?: continue
        if (receiver.glanceAppWidget.javaClass != javaClass) continue
        for (id in manager.getAppWidgetIds(ComponentName(context, receiver.javaClass))) update(context, id)
    }
}

fun GlanceModifier.cornerRadius(radius: Dp): GlanceModifier = then(GlanceModifier.Element("cornerRadius", radius))

private fun textViews(v: View): List<TextView> = when (v) {
    is TextView -> listOf(v)
    is ViewGroup -> (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) }
    else -> emptyList()
}

/** Applied at once; the node shows each TextView's text, colour and size. */
@Composable
fun AndroidRemoteViews(remoteViews: RemoteViews) {
    val context = GlanceRender.current.context
    val density = context.resources.displayMetrics.scaledDensity
    val attrs = textViews(remoteViews.apply(context, FrameLayout(context))).flatMapIndexed { i, view ->
        val color = object : ColorProvider {
            override fun getColor(context: Context) =
                Color(textViews(remoteViews.apply(context, FrameLayout(context)))[i].currentTextColor)
        }
        listOf("\"${view.text}\"" to true, "color" to color, "${(view.textSize / density).toString().removeSuffix(".0")}sp" to true)
    }
    emit("RemoteViews", GlanceModifier, *attrs.toTypedArray())
}
