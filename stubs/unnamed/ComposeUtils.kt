// Renamed Compose runtime updateChangedFlags and Glance padding(all), handing on to the Glance stand-in.
package unnamed

import androidx.compose.ui.unit.dp
import androidx.glance.layout.padding

object ComposeUtils {
    /** The composer stand-in reads no changed flags, so they pass on as given. */
    @JvmStatic
    fun updateChangedFlags(flags: Int) = flags

    @JvmStatic
    fun paddingDp(modifier: WidgetModifier, all: Float) = WidgetModifier(modifier.glance.padding(all.dp))
}
