// Renamed kotlinx.coroutines JobSupport NodeList (library internals); EmptyState only names it.
package unnamed;

public class StateNodeList {
}
