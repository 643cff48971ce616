// Glance composition locals as compiled code reads them: the stand-in's LocalContext, and the
// GlanceTheme colours, which fill with white by day and near-black by night.
package unnamed

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceLocal
import androidx.glance.color.ColorProvider

object CompositionLocals {
    @JvmField
    val LocalContext: GlanceLocal<Context> = androidx.glance.LocalContext

    @JvmField
    val LocalColors = CompositionLocal(ColorProviders(ColorProvider(Color.White, Color(0xFF1C1B1F))))
}
