// Second names of Kotlin, Compose and Glance types as the compiled-form Kotlin files name them,
// joined to the one type each stands for: WidgetAction = Action, SingleArgFunction /
// TripleArgFunction / QuadArgFunction = Function1 / Function3 / Function4, ListItemScope =
// LazyItemScope, ContainerScope = the compiled ColumnScope (WidgetScope), UiComposer /
// UiComposerImpl = Composer / ComposerImpl, ClickModifiers / SizeModifiers = WidgetModifiers.
package unnamed

import androidx.glance.action.Action
import androidx.glance.appwidget.lazy.LazyItemScope

typealias WidgetAction = Action

typealias SingleArgFunction<P1, R> = (P1) -> R

typealias TripleArgFunction<P1, P2, P3, R> = (P1, P2, P3) -> R

typealias QuadArgFunction<P1, P2, P3, P4, R> = (P1, P2, P3, P4) -> R

typealias ListItemScope = LazyItemScope

typealias ContainerScope = WidgetScope

typealias UiComposer = Composer

typealias UiComposerImpl = ComposerImpl

typealias ClickModifiers = WidgetModifiers

typealias SizeModifiers = WidgetModifiers
