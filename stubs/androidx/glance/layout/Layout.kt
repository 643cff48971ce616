// Stand-in for Glance's androidx.glance.layout: Box, Column, Row and Spacer draw nodes, and the
// size and padding modifiers are kept as data.
package androidx.glance.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.emit

class Alignment internal constructor(val horizontal: Horizontal, val vertical: Vertical, private val name: String) {
    class Horizontal internal constructor(private val name: String) {
        override fun toString() = name
    }

    class Vertical internal constructor(private val name: String) {
        override fun toString() = name
    }

    override fun toString() = name

    /**
     * Only four combined alignments exist here; Glance's Alignment also has TopCenter, TopEnd,
     * CenterStart, CenterEnd and BottomCenter.
     */
    companion object {
        val Start = Horizontal("Start")
        val CenterHorizontally = Horizontal("CenterHorizontally")
        val End = Horizontal("End")
        val Top = Vertical("Top")
        val CenterVertically = Vertical("CenterVertically")
        val Bottom = Vertical("Bottom")
        val TopStart = Alignment(Start, Top, "TopStart")
        val Center = Alignment(CenterHorizontally, CenterVertically, "Center")
        val BottomStart = Alignment(Start, Bottom, "BottomStart")
        val BottomEnd = Alignment(End, Bottom, "BottomEnd")
    }
}

class ContentScale private constructor(private val name: String) {
    override fun toString() = name

    /**
     * Glance's ContentScale also has FillBounds, which this stub lacks.
     */
    companion object {
        val Crop = ContentScale("Crop")
        val Fit = ContentScale("Fit")
    }
}

interface RowScope {
    fun GlanceModifier.defaultWeight(): GlanceModifier = then(GlanceModifier.Element("defaultWeight"))
}

interface ColumnScope {
    fun GlanceModifier.defaultWeight(): GlanceModifier = then(GlanceModifier.Element("defaultWeight"))
}

private object RowScopeImpl : RowScope

private object ColumnScopeImpl : ColumnScope

@Composable
fun Box(
    modifier: GlanceModifier = GlanceModifier,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable () -> Unit,
) = emit("Box", modifier, "align" to contentAlignment.takeIf { it !== Alignment.TopStart }, content = content)

@Composable
fun Row(
    modifier: GlanceModifier = GlanceModifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable RowScope.() -> Unit,
) = emit(
    "Row", modifier, "align" to horizontalAlignment.takeIf { it !== Alignment.Start },
    "align" to verticalAlignment.takeIf { it !== Alignment.Top },
) { RowScopeImpl.content() }

@Composable
fun Column(
    modifier: GlanceModifier = GlanceModifier,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit,
) = emit(
    "Column", modifier, "align" to verticalAlignment.takeIf { it !== Alignment.Top },
    "align" to horizontalAlignment.takeIf { it !== Alignment.Start },
) { ColumnScopeImpl.content() }

@Composable
fun Spacer(modifier: GlanceModifier = GlanceModifier) = emit("Spacer", modifier)

fun GlanceModifier.fillMaxSize(): GlanceModifier = then(GlanceModifier.Element("fillMaxSize"))

fun GlanceModifier.fillMaxWidth(): GlanceModifier = then(GlanceModifier.Element("fillMaxWidth"))

fun GlanceModifier.fillMaxHeight(): GlanceModifier = then(GlanceModifier.Element("fillMaxHeight"))

fun GlanceModifier.width(width: Dp): GlanceModifier = then(GlanceModifier.Element("width", width))

fun GlanceModifier.height(height: Dp): GlanceModifier = then(GlanceModifier.Element("height", height))

fun GlanceModifier.size(size: Dp): GlanceModifier = then(GlanceModifier.Element("size", size))

/** Printed as start,top,end,bottom, or one value when all four agree. */
fun GlanceModifier.padding(start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp): GlanceModifier =
    then(GlanceModifier.Element("padding", listOf(start, top, end, bottom).distinct().singleOrNull()
        ?: listOf(start, top, end, bottom).joinToString(",") { "${it.value}".removeSuffix(".0") }))

fun GlanceModifier.padding(horizontal: Dp = 0.dp, vertical: Dp = 0.dp): GlanceModifier =
    padding(start = horizontal, top = vertical, end = horizontal, bottom = vertical)

fun GlanceModifier.padding(all: Dp): GlanceModifier = padding(start = all, top = all, end = all, bottom = all)
