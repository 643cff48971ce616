// Stand-in for the GlanceModifier companion as compiled composables pass it: the empty modifier.
package unnamed

import androidx.glance.GlanceModifier

object WidgetModifierEmpty : WidgetModifier(GlanceModifier)
