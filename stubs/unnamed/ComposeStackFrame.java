// Stand-in for a Compose runtime composition stack frame (library internals); CompositionException
// only casts to it.
package unnamed;

public interface ComposeStackFrame {
}
