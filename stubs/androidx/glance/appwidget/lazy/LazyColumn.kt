// Stand-in for Glance's androidx.glance.appwidget.lazy: every item is drawn at once, in order.
package androidx.glance.appwidget.lazy

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.emit

interface LazyListScope

interface LazyItemScope

private object ListScope : LazyListScope, LazyItemScope

@Composable
fun LazyColumn(modifier: GlanceModifier = GlanceModifier, content: LazyListScope.() -> Unit) =
    emit("LazyColumn", modifier) { ListScope.content() }

/**
 * Unlike Glance's itemsIndexed, this takes no itemId argument.
 */
fun <T> LazyListScope.itemsIndexed(items: List<T>, itemContent: @Composable LazyItemScope.(index: Int, item: T) -> Unit) =
    items.forEachIndexed { i, item -> ListScope.itemContent(i, item) }
