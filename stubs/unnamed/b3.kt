// Renamed Glance Alignment constants: f = Alignment.Center.
package unnamed

import androidx.glance.layout.Alignment

object b3 {
    @JvmField
    val f = Alignment.Center
}
