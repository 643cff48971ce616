// Renamed Glance Text (a), handing on to the Glance stand-in.
package unnamed

import androidx.glance.GlanceModifier
import androidx.glance.text.Text

object cj2 {
    /** defaults 2 and 8 mark the modifier and maxLines unset. */
    @JvmStatic
    fun a(text: String, modifier: WidgetModifier?, style: x22, maxLines: Int, composer: Composer, changed: Int, defaults: Int) =
        Text(text, if (defaults and 2 != 0) GlanceModifier else modifier!!.glance, style.glance, if (defaults and 8 != 0) Int.MAX_VALUE else maxLines)
}
