// Stand-in for GlanceModifier as compiled composables pass it, holding the Glance stand-in's modifier.
package unnamed

import androidx.glance.GlanceModifier

open class WidgetModifier(@JvmField val glance: GlanceModifier)
