// Renamed immutable-collection marker of the Compose runtime (library internals); no members.
package unnamed;

import java.util.Collection;

public interface ExtendedCollection extends Collection {
}
