// Renamed GlanceModifier as the compiled composables pass it, holding the stand-in's modifier.
package unnamed

import androidx.glance.GlanceModifier

open class WidgetModifier(@JvmField val glance: GlanceModifier)
