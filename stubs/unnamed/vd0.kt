// Renamed GlanceModifier (the shorter renamed form), the same modifier as WidgetModifier.
package unnamed

import androidx.glance.GlanceModifier

class vd0(glance: GlanceModifier) : WidgetModifier(glance)
