// Renamed kotlinx.coroutines JobSupport Incomplete state (library internals), the members
// EmptyState implements.
package unnamed;

public interface IncompleteState {
  boolean isActive();

  StateNodeList getNodeList();
}
