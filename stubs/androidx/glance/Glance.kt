// Stand-in for Jetpack Glance (androidx.glance), which can't be had here: no Compose compiler
// plugin, so @Composable stays a plain annotation and each call below draws at once into a node
// tree (modifiers and click actions kept as data) instead of composing RemoteViews.
package androidx.glance

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.glance.layout.ContentScale
import androidx.glance.unit.ColorProvider

interface GlanceModifier {
    /** The elements in the order they were chained. */
    val elements: List<Element>

    fun then(other: GlanceModifier): GlanceModifier = Chain(elements + other.elements)

    /** One modifier, kept as its name and value. */
    open class Element(val name: String, val value: Any? = null) : GlanceModifier {
        override val elements: List<Element> get() = listOf(this)
    }

    companion object : GlanceModifier {
        override val elements: List<Element> get() = emptyList()
    }
}

private class Chain(override val elements: List<GlanceModifier.Element>) : GlanceModifier

interface GlanceId

fun GlanceModifier.background(color: ColorProvider): GlanceModifier =
    then(GlanceModifier.Element("background", color))

@Composable
fun GlanceTheme(content: @Composable () -> Unit) = content()

/** A value the render was given, read through [current]. */
class GlanceLocal<T>(private val read: (GlanceRender) -> T) {
    val current: T
        @Composable get() = read(GlanceRender.current)
}

val LocalContext = GlanceLocal { it.context }

val LocalSize = GlanceLocal { it.size }

@Composable
inline fun <reified T> currentState(): T = GlanceRender.current.state as T

interface ImageProvider

private class BitmapImageProvider(val bitmap: Bitmap) : ImageProvider {
    override fun toString() = "bitmap ${bitmap.width}x${bitmap.height}"
}

fun ImageProvider(bitmap: Bitmap): ImageProvider = BitmapImageProvider(bitmap)

@Composable
fun Image(
    provider: ImageProvider,
    contentDescription: String?,
    modifier: GlanceModifier = GlanceModifier,
    contentScale: ContentScale = ContentScale.Fit,
) = emit("Image", modifier, "\"$contentDescription\"" to true, "$provider" to true, "$contentScale" to true)

/** One drawn element: its kind, modifier and attributes, and what was drawn inside it. */
class GlanceNode(val kind: String, val modifier: GlanceModifier, val attrs: List<Pair<String, Any?>>) {
    val children = mutableListOf<GlanceNode>()

    /** One line per node, indented by depth; colours as #AARRGGBB, day/night when they differ. */
    fun dump(context: Context): String = StringBuilder().also { dumpTo(it, context, "") }.toString()

    private fun dumpTo(out: StringBuilder, context: Context, indent: String) {
        out.append(indent).append(kind)
        for ((name, value) in attrs) out.append(' ').append(describe(name, value, context))
        for (e in modifier.elements) out.append(' ').append(describe(e.name, e.value, context))
        out.append('\n')
        for (c in children) c.dumpTo(out, context, "$indent  ")
    }

    private fun describe(name: String, value: Any?, context: Context): String = when (value) {
        null, true -> name
        is ColorProvider -> "$name=${colorText(value, context)}"
        is Dp -> "$name=${value.value.toString().removeSuffix(".0")}dp"
        else -> "$name=$value"
    }
}

/** #AARRGGBB under the context's day and night modes, one value when both agree. */
fun colorText(color: ColorProvider, context: Context): String {
    fun under(night: Int): String {
        val config = Configuration(context.resources.configuration)
        config.uiMode = night or (config.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv())
        return "#%08X".format(color.getColor(context.createConfigurationContext(config)).toArgb())
    }
    val day = under(Configuration.UI_MODE_NIGHT_NO)
    val night = under(Configuration.UI_MODE_NIGHT_YES)
    return if (day == night) day else "$day/$night"
}

/** One render: what LocalContext, LocalSize and currentState read, and the tree drawn so far. */
class GlanceRender(val context: Context, val size: DpSize, val state: Any?) {
    val root = GlanceNode("Widget", GlanceModifier, emptyList())
    private var parent = root

    /** Draws [content] into [root]. */
    fun run(content: () -> Unit) {
        val outer = active.get()
        active.set(this)
        try {
            content()
        } finally {
            active.set(outer)
        }
    }

    internal fun add(node: GlanceNode, content: (() -> Unit)?) {
        parent.children += node
        if (content == null) return
        val outer = parent
        parent = node
        try {
            content()
        } finally {
            parent = outer
        }
    }

    companion object {
        private val active = ThreadLocal<GlanceRender?>()

        val current: GlanceRender
            get() = active.get() ?: error("Glance content drawn outside provideContent")
    }
}

/** Adds a node to the current render; attributes whose value is true print as their name alone. */
fun emit(kind: String, modifier: GlanceModifier, vararg attrs: Pair<String, Any?>, content: (() -> Unit)? = null) =
    GlanceRender.current.add(GlanceNode(kind, modifier, attrs.filter { it.second != null }), content)
