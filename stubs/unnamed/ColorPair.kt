// Renamed Glance DayNightColorProvider as compiled code builds it, from two packed Color values.
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.glance.color.ColorProvider
import androidx.glance.unit.ColorProvider

class ColorPair(day: Long, night: Long) : ColorProvider by ColorProvider(Color(day.toULong()), Color(night.toULong()))
