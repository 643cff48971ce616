// Stand-in for Glance's androidx.glance.unit.ColorProvider: a colour resolved against a Context.
package androidx.glance.unit

import android.content.Context
import androidx.compose.ui.graphics.Color

interface ColorProvider {
    fun getColor(context: Context): Color
}

private class FixedColorProvider(val color: Color) : ColorProvider {
    override fun getColor(context: Context) = color
}

fun ColorProvider(color: Color): ColorProvider = FixedColorProvider(color)
