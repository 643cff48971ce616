// Renamed Kotlin, Compose and Glance types as the compiled-form Kotlin files name them, joined to
// the one type each stands for: w1 / WidgetAction = Action,
// QuadArgFunction / SingleArgFunction = Function4 / Function1, mq0 / ListItemScope = LazyItemScope,
// mi / ContainerScope = the compiled ColumnScope (WidgetScope), UiComposer / UiComposerImpl =
// Composer / ComposerImpl, ClickModifiers = ModifierExtensions.
package unnamed

import androidx.glance.action.Action
import androidx.glance.appwidget.lazy.LazyItemScope

typealias w1 = Action

typealias WidgetAction = Action

typealias QuadArgFunction<P1, P2, P3, P4, R> = (P1, P2, P3, P4) -> R

typealias SingleArgFunction<P1, R> = (P1) -> R

typealias mq0 = LazyItemScope

typealias ListItemScope = LazyItemScope

typealias mi = WidgetScope

typealias ContainerScope = WidgetScope

typealias UiComposer = Composer

typealias UiComposerImpl = ComposerImpl

typealias ClickModifiers = ModifierExtensions
