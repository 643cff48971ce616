// Renamed Glance size modifiers, handing on to the Glance stand-in: u = fillMaxSize, B = height.
package unnamed

import androidx.compose.ui.unit.dp
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height

object mf1 {
    @JvmStatic
    fun u(modifier: WidgetModifier) = vd0(modifier.glance.fillMaxSize())

    @JvmStatic
    fun B(modifier: WidgetModifier, height: Float) = vd0(modifier.glance.height(height.dp))
}
