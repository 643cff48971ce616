// Renamed GlanceTheme colour local: e holds the theme's colours (my), read through the composer.
// The stand-in theme fills with white by day and near-black by night.
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.glance.color.ColorProvider

object lk {
    @JvmField
    val e = zy1(my(ColorProvider(Color.White, Color(0xFF1C1B1F))))
}
