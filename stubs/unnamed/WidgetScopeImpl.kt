// Renamed Glance ColumnScope implementation: fillWidth = defaultWeight, handing on to the
// Glance stand-in's scope.
package unnamed

import androidx.glance.layout.ColumnScope

class WidgetScopeImpl(private val scope: ColumnScope) : WidgetScope {
    fun fillWidth(modifier: WidgetModifier) = WidgetModifier(with(scope) { modifier.glance.defaultWeight() })
}
