// Renamed Compose CompositionLocal as the compiled code reads it through the composer (ComposerImpl.consume): the
// stand-in provides no values, so what is read is the local's default.
package unnamed

class zy1(val default: Any?)
