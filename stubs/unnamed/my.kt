// Renamed Glance ColorProviders (the theme's colours): s is the one the compiled code reads.
package unnamed

import androidx.glance.unit.ColorProvider

class my(@JvmField val s: ColorProvider)
