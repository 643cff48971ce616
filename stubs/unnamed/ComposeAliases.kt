// Renamed Kotlin, Compose and Glance types as the compiled-form Kotlin files name them, joined to
// the one type each stands for: w1 / WidgetAction = Action,
// SingleArgFunction / TripleArgFunction / QuadArgFunction = Function1 / Function3 / Function4, mq0 / ListItemScope = LazyItemScope,
// mi / ContainerScope = the compiled ColumnScope (WidgetScope), UiComposer / UiComposerImpl =
// Composer / ComposerImpl, ClickModifiers = ModifierExtensions.
package unnamed

import androidx.glance.action.Action
import androidx.glance.appwidget.lazy.LazyItemScope

typealias w1 = Action

typealias WidgetAction = Action

typealias QuadArgFunction<P1, P2, P3, P4, R> = (P1, P2, P3, P4) -> R

typealias SingleArgFunction<P1, R> = (P1) -> R

typealias TripleArgFunction<P1, P2, P3, R> = (P1, P2, P3) -> R

typealias mq0 = LazyItemScope

typealias ListItemScope = LazyItemScope

typealias mi = WidgetScope

typealias ContainerScope = WidgetScope

typealias UiComposer = Composer

typealias UiComposerImpl = ComposerImpl

typealias ClickModifiers = ModifierExtensions
