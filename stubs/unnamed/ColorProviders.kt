// Stand-in for Glance's ColorProviders (the theme's colours), with the one colour the compiled code
// reads: the background.
package unnamed

import androidx.glance.unit.ColorProvider

class ColorProviders(@JvmField val background: ColorProvider)
