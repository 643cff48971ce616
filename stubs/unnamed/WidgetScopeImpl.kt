// Stand-in for Glance's ColumnScope implementation as compiled composables receive it, handing on
// to the Glance stand-in's scope.
package unnamed

import androidx.glance.layout.ColumnScope

class WidgetScopeImpl(private val scope: ColumnScope) : WidgetScope {
    fun defaultWeight(modifier: WidgetModifier) = WidgetModifier(with(scope) { modifier.glance.defaultWeight() })
}
