// Stand-in for Glance's androidx.glance.text: Text draws a node holding its text and style.
package androidx.glance.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.glance.GlanceModifier
import androidx.glance.emit
import androidx.glance.unit.ColorProvider

class FontWeight(val value: Int) {
    override fun toString() = when (value) {
        400 -> "Normal"
        500 -> "Medium"
        700 -> "Bold"
        else -> "W$value"
    }

    companion object {
        val Normal = FontWeight(400)
        val Medium = FontWeight(500)
        val Bold = FontWeight(700)
    }
}

class TextAlign private constructor(private val name: String) {
    override fun toString() = name

    /**
     * Only Center exists here; Glance's TextAlign also has Left, Right, Start and End.
     */
    companion object {
        val Center = TextAlign("Center")
    }
}

/** A null colour is the theme's text colour. */
class TextStyle(
    val color: ColorProvider? = null,
    val fontSize: TextUnit? = null,
    val fontWeight: FontWeight? = null,
    val textAlign: TextAlign? = null,
)

@Composable
fun Text(
    text: String,
    modifier: GlanceModifier = GlanceModifier,
    style: TextStyle = TextStyle(),
    maxLines: Int = Int.MAX_VALUE,
) = emit(
    "Text", modifier, "\"$text\"" to true, "color" to style.color, "${style.fontSize?.value.toString().removeSuffix(".0")}sp" to style.fontSize?.let { true },
    "${style.fontWeight}" to style.fontWeight?.let { true }, "${style.textAlign}" to style.textAlign?.let { true },
    "maxLines" to maxLines.takeIf { it != Int.MAX_VALUE },
)
