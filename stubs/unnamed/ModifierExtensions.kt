// Renamed Glance clickable and padding(horizontal, vertical), handing on to the Glance stand-in.
package unnamed

import androidx.compose.ui.unit.dp
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.layout.padding

object ModifierExtensions {
    @JvmStatic
    fun clickable(modifier: WidgetModifier, onClick: Action) = WidgetModifier(modifier.glance.clickable(onClick))

    /** defaults 1 and 2 mark horizontal and vertical unset (0dp). */
    @JvmStatic
    fun paddingSymmetric(modifier: WidgetModifier, horizontal: Float, vertical: Float, defaults: Int) = WidgetModifier(
        modifier.glance.padding(
            horizontal = if (defaults and 1 != 0) 0.dp else horizontal.dp,
            vertical = if (defaults and 2 != 0) 0.dp else vertical.dp,
        ),
    )
}
