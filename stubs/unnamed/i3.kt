// Renamed Glance modifiers, handing on to the Glance stand-in: M = padding(all), l = clickable.
package unnamed

import androidx.compose.ui.unit.dp
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.layout.padding

object i3 {
    @JvmStatic
    fun M(modifier: WidgetModifier, all: Float) = vd0(modifier.glance.padding(all.dp))

    @JvmStatic
    fun l(modifier: WidgetModifier, onClick: Action) = vd0(modifier.glance.clickable(onClick))
}
