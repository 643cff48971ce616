// Stand-in for Glance's androidx.glance.color: a day/night colour pair chosen by the night bits of
// the context's uiMode.
package androidx.glance.color

import android.content.Context
import android.content.res.Configuration
import androidx.compose.ui.graphics.Color
import androidx.glance.unit.ColorProvider

private class DayNightColorProvider(val day: Color, val night: Color) : ColorProvider {
    override fun getColor(context: Context): Color {
        val nightBits = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return if (nightBits == Configuration.UI_MODE_NIGHT_YES) night else day
    }
}

fun ColorProvider(day: Color, night: Color): ColorProvider = DayNightColorProvider(day, night)
