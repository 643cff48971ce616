// Stand-in for a boxed Compose TextUnit: the packed value of an sp size (TextUnitKt.getSp).
package unnamed

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

class TextUnitBox(private val packed: Long) {
    /** The low 32 bits hold the value's float bits. */
    val unit: TextUnit get() = Float.fromBits(packed.toInt()).sp
}
