// Renamed Glance modifier and action helpers, handing on to the Glance stand-in:
// wrapModifier = fillMaxSize, asTextModifier = fillMaxWidth, startActivityAction = actionStartActivity,
// paddingAll = padding(all), sizeDp = size, image = Image.
package unnamed

import android.content.Intent
import androidx.compose.ui.unit.dp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.Action
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.size

object WidgetModifiers {
    @JvmStatic
    fun wrapModifier(modifier: WidgetModifier) = WidgetModifier(modifier.glance.fillMaxSize())

    @JvmStatic
    fun asTextModifier(modifier: WidgetModifier) = WidgetModifier(modifier.glance.fillMaxWidth())

    @JvmStatic
    fun startActivityAction(intent: Intent): Action = actionStartActivity(intent)

    @JvmStatic
    fun paddingAll(modifier: WidgetModifier, all: Float) = ComposeUtils.paddingDp(modifier, all)

    @JvmStatic
    fun sizeDp(modifier: WidgetModifier, size: Float) = WidgetModifier(modifier.glance.size(size.dp))

    /** contentScale 0 is Crop; defaults 8 marks it unset (Fit). */
    @JvmStatic
    fun image(provider: ImageProvider, contentDescription: String?, modifier: WidgetModifier, contentScale: Int, composer: Composer, changed: Int, defaults: Int) =
        Image(provider, contentDescription, modifier.glance, if (defaults and 8 == 0 && contentScale == 0) ContentScale.Crop else ContentScale.Fit)
}
