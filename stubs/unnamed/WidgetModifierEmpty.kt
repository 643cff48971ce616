// Renamed GlanceModifier companion: the empty modifier.
package unnamed

import androidx.glance.GlanceModifier

object WidgetModifierEmpty : WidgetModifier(GlanceModifier)
