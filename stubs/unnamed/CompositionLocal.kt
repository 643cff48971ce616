// Stand-in for the Compose runtime's CompositionLocal as compiled code reads it through the
// composer (ComposerImpl.consume): the stand-in provides no values, so what is read is the default.
package unnamed

class CompositionLocal(val default: Any?)
