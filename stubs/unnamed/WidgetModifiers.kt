// Stand-in for the Glance modifiers in the form compiled composables call them, on the wrapped
// modifier, handing on to the Glance stand-in.
package unnamed

import androidx.compose.ui.unit.dp
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.background
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.unit.ColorProvider

/**
 * Every function wraps the matching Glance modifier call on the held modifier in a new
 * WidgetModifier, and padding's mask bits 1 and 2 give 0dp.
 */
object WidgetModifiers {
    @JvmStatic
    fun fillMaxSize(modifier: WidgetModifier) = WidgetModifier(modifier.glance.fillMaxSize())

    @JvmStatic
    fun fillMaxWidth(modifier: WidgetModifier) = WidgetModifier(modifier.glance.fillMaxWidth())

    @JvmStatic
    fun height(modifier: WidgetModifier, height: Float) = WidgetModifier(modifier.glance.height(height.dp))

    @JvmStatic
    fun size(modifier: WidgetModifier, size: Float) = WidgetModifier(modifier.glance.size(size.dp))

    @JvmStatic
    fun padding(modifier: WidgetModifier, all: Float) = WidgetModifier(modifier.glance.padding(all.dp))

    /** padding(horizontal, vertical); defaults 1 and 2 mark horizontal and vertical unset (0dp). */
    @JvmStatic
    fun padding(modifier: WidgetModifier, horizontal: Float, vertical: Float, defaults: Int) = WidgetModifier(
        modifier.glance.padding(
            horizontal = if (defaults and 1 != 0) 0.dp else horizontal.dp,
            vertical = if (defaults and 2 != 0) 0.dp else vertical.dp,
        ),
    )

    @JvmStatic
    fun background(modifier: WidgetModifier, color: ColorProvider) = WidgetModifier(modifier.glance.background(color))

    @JvmStatic
    fun clickable(modifier: WidgetModifier, onClick: Action) = WidgetModifier(modifier.glance.clickable(onClick))
}
