// Renamed GlanceModifier companion as the compiled Kotlin names it: Empty is the empty modifier.
package unnamed

object ModifierRoot {
    val Empty: WidgetModifier get() = WidgetModifierEmpty
}
