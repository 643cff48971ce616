// Renamed GlanceModifier companion (the shorter renamed form): a is the empty modifier.
package unnamed

import androidx.glance.GlanceModifier

object td0 {
    @JvmField
    val a = vd0(GlanceModifier)
}
