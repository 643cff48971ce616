// Second name of the GlanceModifier companion as the compiled Kotlin names it: Empty is the empty
// modifier (WidgetModifierEmpty).
package unnamed

object ModifierRoot {
    val Empty: WidgetModifier get() = WidgetModifierEmpty
}
