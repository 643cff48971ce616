// Stand-in for Glance's FontWeight as compiled code builds it, from its weight value.
package unnamed

class FontWeight(val value: Int)
