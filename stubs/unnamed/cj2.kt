// Renamed Glance Text (a) and Compose rememberComposableLambda (H), handing on to the Glance
// stand-in and ComposeBuilders; H takes the Kotlin form of a Column's content.
package unnamed

import androidx.glance.GlanceModifier
import androidx.glance.text.Text

object cj2 {
    /** defaults 2 and 8 mark the modifier and maxLines unset. */
    @JvmStatic
    fun a(text: String, modifier: WidgetModifier?, style: x22, maxLines: Int, composer: sj, changed: Int, defaults: Int) =
        Text(text, if (defaults and 2 != 0) GlanceModifier else modifier!!.glance, style.glance, if (defaults and 8 != 0) Int.MAX_VALUE else maxLines)

    @JvmStatic
    fun H(key: Int, block: (WidgetScope, sj, Int) -> Unit, composer: xj) =
        ComposeBuilders.rememberComposableLambda(key, TripleArgFunction<WidgetScope, sj, Int, Unit> { s, c, ch -> block(s, c, ch) }, composer as Composer)
}
