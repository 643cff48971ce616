// Stand-in for Glance's TextStyle as compiled code builds it: color, fontSize, fontWeight and a font
// family, with the defaults mask (1, 2, 4 mark the first three unset), handing on to the Glance stand-in.
package unnamed

import androidx.glance.unit.ColorProvider
import androidx.glance.text.FontWeight as GlanceFontWeight
import androidx.glance.text.TextStyle as GlanceTextStyle

class TextStyle(color: ColorProvider?, fontSize: TextUnitBox?, fontWeight: FontWeight?, fontFamily: FontFamilyDefault?, defaults: Int) {
    @JvmField
    val glance = GlanceTextStyle(
        color = color.takeIf { defaults and 1 == 0 },
        fontSize = fontSize.takeIf { defaults and 2 == 0 }?.unit,
        fontWeight = fontWeight.takeIf { defaults and 4 == 0 }?.let { GlanceFontWeight(it.value) },
    )
}
