// Renamed Glance height modifier, the same as mf1.B.
package unnamed

object SizeModifiers {
    fun height(modifier: WidgetModifier, height: Float) = mf1.B(modifier, height)
}
