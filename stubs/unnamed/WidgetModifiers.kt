// Renamed Glance modifier and action helpers, handing on to the Glance stand-in:
// wrapModifier = fillMaxSize, asTextModifier = fillMaxWidth, startActivityAction = actionStartActivity.
package unnamed

import android.content.Intent
import androidx.glance.action.Action
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth

object WidgetModifiers {
    @JvmStatic
    fun wrapModifier(modifier: WidgetModifier) = WidgetModifier(modifier.glance.fillMaxSize())

    @JvmStatic
    fun asTextModifier(modifier: WidgetModifier) = WidgetModifier(modifier.glance.fillMaxWidth())

    @JvmStatic
    fun startActivityAction(intent: Intent): Action = actionStartActivity(intent)
}
